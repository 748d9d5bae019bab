/*
 * Mirrors a native struct that pairs an 8-bit result with a call status, in JNA field order; the
 * nested UniffiByValue variant is passed by value, and uniffiSetValue copies both fields across.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * Byte is signed, so an unsigned native 255 reads back as -1.
 */
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureStructU8(
    @JvmField var returnValue: Byte = 0.toByte(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        returnValue: Byte = 0.toByte(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructU8(returnValue, callStatus), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiForeignFutureStructU8) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
    
}
