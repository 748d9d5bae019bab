/*
 * Function-pointer table for a subscribe callback, with an event entry and a free entry;
 * uniffiCallbackInterfaceSubscribeCallback builds its UniffiByValue form and registers it with the
 * library.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("event", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceSubscribeCallback(
    @JvmField var event: UniffiCallbackInterfaceSubscribeCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        event: UniffiCallbackInterfaceSubscribeCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceSubscribeCallback(event, uniffiFree), Structure.ByValue

    /**
     * Overwrites both entries with those of another table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceSubscribeCallback) {
        event = other.event
        uniffiFree = other.uniffiFree
    }
}
