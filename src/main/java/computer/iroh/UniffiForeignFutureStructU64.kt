/*
 * Mirrors a native struct that pairs a 64-bit result with a call status, in JNA field order; the
 * nested UniffiByValue variant is passed by value, and uniffiSetValue copies both fields across.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * Long is signed, so an unsigned native value of 2^64 minus 1 reads back as -1.
 */
@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureStructU64(
    @JvmField var returnValue: Long = 0.toLong(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        returnValue: Long = 0.toLong(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructU64(returnValue, callStatus), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiForeignFutureStructU64) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
    
}
