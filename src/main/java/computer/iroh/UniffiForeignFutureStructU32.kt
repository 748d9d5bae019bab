/*
 * Mirrors a native struct that pairs a 32-bit result with a call status, in JNA field order; the
 * nested UniffiByValue variant is passed by value, and uniffiSetValue copies both fields across.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * Int is signed, so an unsigned native 4294967295 reads back as -1.
 */
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureStructU32(
    @JvmField var returnValue: Int = 0.toInt(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        returnValue: Int = 0.toInt(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructU32(returnValue, callStatus), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiForeignFutureStructU32) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
    
}
