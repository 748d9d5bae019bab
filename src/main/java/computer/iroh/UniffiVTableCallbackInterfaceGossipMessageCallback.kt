/*
 * Function-pointer table through which the native library reaches a gossip message callback: JNA
 * lays out onMessage then uniffiFree in FieldOrder's order, and UniffiByValue is the form passed
 * by value.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("onMessage", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceGossipMessageCallback(
    @JvmField var onMessage: UniffiCallbackInterfaceGossipMessageCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        onMessage: UniffiCallbackInterfaceGossipMessageCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceGossipMessageCallback(onMessage,uniffiFree,), Structure.ByValue

    /**
     * Copies both entries from another table in place.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceGossipMessageCallback) {
        onMessage = other.onMessage
        uniffiFree = other.uniffiFree
    }
}
