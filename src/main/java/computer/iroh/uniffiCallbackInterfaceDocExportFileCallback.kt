/*
 * Runs a Kotlin DocExportFileCallback's suspend progress method when native code calls it through
 * a vtable, which register() passes to the library. Each call finds the Kotlin object by handle in
 * FfiConverterTypeDocExportFileCallback.handleMap and starts a coroutine that runs the method. The
 * coroutine reports success or a typed or unexpected error through the given completion callback.
 * The free entry removes a handle from that same map.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// The ForeignCallback that is passed to Rust.
internal object uniffiCallbackInterfaceDocExportFileCallback {
    object `progress` : UniffiCallbackInterfaceDocExportFileCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `progress`: Pointer,
            uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
            uniffiCallbackData: Long,
            uniffiOutReturn: UniffiForeignFuture,
        ) {
            // The object is looked up on the native caller's thread, before the coroutine is
            // launched.
            val uniffiObj = FfiConverterTypeDocExportFileCallback.handleMap.get(`uniffiHandle`)
            // Lifting the pointer into DocExportProgress happens inside this lambda, so it runs in
            // the coroutine rather than on the caller's thread.
            val makeCall = suspend {
                uniffiObj.`progress`(
                    FfiConverterTypeDocExportProgress.lift(`progress`),
                )
            }

            // On success the result carries a default-constructed call status, and write() copies
            // the struct into native memory before it is passed by value.
            val uniffiHandleSuccess = { _: Unit -> 
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus = UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    uniffiResult,
                )
            }

            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructVoid.UniffiByValue(
                        callStatus = callStatus,
                    ),
                )
            }
                

            // launch returns at once, so this callback returns to native code before progress
            // completes; the outcome arrives only through uniffiFutureCallback.
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: Exception) {
                    // A CallbackException is lowered as a typed error under UNIFFI_CALL_ERROR; any
                    // other Exception is sent as its toString() text under
                    // UNIFFI_CALL_UNEXPECTED_ERROR.
                    if (e is CallbackException) 
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeCallbackError.lower(e)))
                    else uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                }
            }
            // The job's handle in uniffiForeignFutureHandleMap and uniffiForeignFutureFreeImpl are
            // written to the out parameter as the foreign future.
            uniffiOutReturn.uniffiSetValue(
                UniffiForeignFuture(
                    uniffiForeignFutureHandleMap.insert(job),
                    uniffiForeignFutureFreeImpl,
                )
            )
        }
    }

    
    object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeDocExportFileCallback.handleMap.remove(handle)
        }
    }

    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_docexportfilecallback(vtable)
    }

    // VTable handed to the native library by register().
    internal var vtable =
        UniffiVTableCallbackInterfaceDocExportFileCallback.UniffiByValue(
            `progress`,
            uniffiFree,
        )

}
