/*
 * Mirrors a native struct that carries only a call status and no return value field, in JNA field
 * order; UniffiByValue is passed by value, and uniffiSetValue copies the status across.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("callStatus")
open class UniffiForeignFutureStructVoid(
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructVoid(callStatus), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiForeignFutureStructVoid) {
        callStatus = other.callStatus
    }
    
}
