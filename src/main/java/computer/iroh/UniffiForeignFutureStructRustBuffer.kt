/*
 * Mirrors a native struct that pairs a RustBuffer result with a call status, in the field order
 * JNA uses for its memory layout; the nested UniffiByValue variant is the form passed by value.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("returnValue", "callStatus")
open class UniffiForeignFutureStructRustBuffer(
    @JvmField var returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
    @JvmField var callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
) : Structure() {
    class UniffiByValue(
        returnValue: RustBuffer.ByValue = RustBuffer.ByValue(),
        callStatus: UniffiRustCallStatus.ByValue = UniffiRustCallStatus.ByValue(),
    ) : UniffiForeignFutureStructRustBuffer(returnValue, callStatus), Structure.ByValue
   
    /**
     * Assigns both fields from other, so a value built elsewhere can be stored into this struct;
     * the field objects are shared, not duplicated.
     */
    internal fun uniffiSetValue(other: UniffiForeignFutureStructRustBuffer) {
        returnValue = other.returnValue
        callStatus = other.callStatus
    }
    
}
