/*
 * Lets Rust call a Kotlin ProtocolCreator through a vtable. Each entry receives a handle, which is
 * looked up in FfiConverterTypeProtocolCreator's handle map to find the Kotlin object. create
 * converts the endpoint pointer, calls the object, and writes the converted handler into the
 * out-pointer. uniffiFree drops the handle, and register passes the vtable to the library.
 */
package computer.iroh

import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

@Suppress("UNUSED_PARAMETER")
internal object uniffiCallbackInterfaceProtocolCreator {
    internal object create : UniffiCallbackInterfaceProtocolCreatorMethod0 {
        override fun callback(`uniffiHandle`: Long, `endpoint`: Pointer, uniffiOutReturn: PointerByReference, uniffiCallStatus: UniffiRustCallStatus, ) {
            val uniffiObj = FfiConverterTypeProtocolCreator.handleMap.get(uniffiHandle)
            val makeCall = { uniffiObj.`create`(
            FfiConverterTypeEndpoint.lift(`endpoint`)
            ) }
            // Runs only with makeCall's result and stores the lowered handler where Rust reads the
            // return value.
            val writeReturn = { value: ProtocolHandler ->
                    uniffiOutReturn.setValue(FfiConverterTypeProtocolHandler.lower(value))
            }
            uniffiTraitInterfaceCall(
            uniffiCallStatus,
            makeCall,
            writeReturn,
            )
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Once removed, the handle no longer finds its object in the map.
            FfiConverterTypeProtocolCreator.handleMap.remove(handle)
        }
    }

    /**
     * Pairs create with uniffiFree in the order the vtable constructor takes them.
     */
    internal var vtable = UniffiVTableCallbackInterfaceProtocolCreator.UniffiByValue(
        create,
        uniffiFree,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_protocolcreator(vtable)
    }
}
