/*
 * Lets native code call a Kotlin AddCallback object through a table of function entries. When
 * native code invokes progress with an object handle, the handler finds the Kotlin object and runs
 * its suspend progress method in a coroutine launched on GlobalScope. The handler reports the
 * result by calling the supplied completion callback with the caller's data value and a status.
 * The launched job goes into the foreign-future handle map, and that handle is written to the out
 * parameter so native code can refer to the pending work. register must run before native code can
 * reach these entries, and uniffiFree drops the object handle.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceAddCallback {

    internal object `progress`: UniffiCallbackInterfaceAddCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `progress`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            // The object is looked up synchronously, while the native caller is still inside this
            // call, and only the call itself is deferred to the coroutine.
            val uniffiObj = FfiConverterTypeAddCallback.handleMap.get(`uniffiHandle`)
            val makeCall: suspend () -> Unit = {
                uniffiObj.`progress`(
                    FfiConverterTypeAddProgress.lift(`progress`),
                )
            }
            // Success sends a default call status with no error set; write() copies the struct
            // fields into native memory before the completion callback reads them.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                `uniffiFutureCallback`.callback(`uniffiCallbackData`, uniffiResult,)
        }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                `uniffiFutureCallback`.callback(`uniffiCallbackData`,UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: Exception) {
                    // A CallbackException becomes an expected call error carrying its serialized
                    // value; any other exception becomes an unexpected error carrying only its
                    // toString text.
                    if(e is CallbackException) {
                        uniffiHandleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_ERROR,
                            FfiConverterTypeCallbackError.lower(e),
                        ))
                    } else {
                        uniffiHandleError(UniffiRustCallStatus.create(
                            UNIFFI_CALL_UNEXPECTED_ERROR,
                            FfiConverterString.lower(e.toString()),
                        ))
                    }
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeAddCallback.handleMap.remove(handle)
        }
    }

    /**
     * The entries are passed positionally, the method handler first and the free handler second.
     */
    internal var vtable = UniffiVTableCallbackInterfaceAddCallback.UniffiByValue(
        `progress`,
        `uniffiFree`,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_addcallback(vtable)
    }
}
