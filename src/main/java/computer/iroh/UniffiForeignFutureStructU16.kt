/*
 * Mirrors a native struct that pairs a 16-bit result with a call status, in JNA field order; the
 * nested UniffiByValue variant is passed by value, and uniffiSetValue copies both fields across.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * Short is signed, so an unsigned native 65535 reads back as -1.
 */
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureStructU16(
    @JvmField var returnValue: Short = 0.toShort(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        returnValue: Short = 0.toShort(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructU16(returnValue, callStatus), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiForeignFutureStructU16) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
    
}
