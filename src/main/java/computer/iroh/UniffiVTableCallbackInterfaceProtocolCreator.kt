/*
 * Function-pointer table for a protocol creator, with a create entry and a free entry laid out in
 * FieldOrder's order; UniffiByValue is the variant JNA passes to native code by value.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("create", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceProtocolCreator(
    @JvmField var create: UniffiCallbackInterfaceProtocolCreatorMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        create: UniffiCallbackInterfaceProtocolCreatorMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceProtocolCreator(create, uniffiFree), Structure.ByValue
}
