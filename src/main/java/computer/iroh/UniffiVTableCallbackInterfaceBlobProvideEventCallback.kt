/*
 * Holds two nullable callback slots, blobEvent then uniffiFree, laid out in that order for JNA and
 * null by default.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("blobEvent", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceBlobProvideEventCallback(
    @JvmField var blobEvent: UniffiCallbackInterfaceBlobProvideEventCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        blobEvent: UniffiCallbackInterfaceBlobProvideEventCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceBlobProvideEventCallback(blobEvent,uniffiFree,), Structure.ByValue
   
    /**
     * Copies both callback slots from another table into this one; the UniffiByValue subclass is
     * the form passed by value.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceBlobProvideEventCallback) {
        blobEvent = other.blobEvent
        uniffiFree = other.uniffiFree
    }
    
}
