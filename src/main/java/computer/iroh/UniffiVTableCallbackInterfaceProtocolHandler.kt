/*
 * Function-pointer table for a protocol handler, holding accept, shutdown and free entries;
 * UniffiByValue is the variant JNA passes by value.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

/**
 * JNA writes the fields in this order, so it must match the native struct's layout.
 */
@Structure.FieldOrder("accept", "shutdown", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceProtocolHandler(
    @JvmField var accept: UniffiCallbackInterfaceProtocolHandlerMethod0? = null,
    @JvmField var shutdown: UniffiCallbackInterfaceProtocolHandlerMethod1? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        accept: UniffiCallbackInterfaceProtocolHandlerMethod0? = null,
        shutdown: UniffiCallbackInterfaceProtocolHandlerMethod1? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceProtocolHandler(accept, shutdown, uniffiFree), Structure.ByValue
}
