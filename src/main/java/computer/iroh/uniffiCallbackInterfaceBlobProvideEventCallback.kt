/*
 * Lets native code deliver provider events to a Kotlin BlobProvideEventCallback object through a
 * table of function entries. A blobEvent call from native code carries an object handle and a
 * pointer to the event. The handler resolves the handle, converts the event into its Kotlin type,
 * and runs the suspend blobEvent method in a coroutine on GlobalScope. Once the coroutine
 * finishes, the completion callback receives the caller's data value together with a success or
 * error status. The job is kept in the foreign-future handle map, and its handle is written to the
 * out parameter for native code. uniffiFree removes the object handle, and register hands the
 * table to the library.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceBlobProvideEventCallback {

    internal object `blobEvent`: UniffiCallbackInterfaceBlobProvideEventCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `event`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeBlobProvideEventCallback.handleMap.get(`uniffiHandle`)
            // The event is converted from the native pointer only when the coroutine runs, not at
            // the moment the handler returns.
            val makeCall: suspend () -> Unit = {
                uniffiObj.`blobEvent`(
                    FfiConverterTypeBlobProvideEvent.lift(`event`),
                )
            }
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue(),
                )
                uniffiResult.write()
                `uniffiFutureCallback`.callback(`uniffiCallbackData`, uniffiResult,)
        }
            // The error status is passed through unchanged as the struct's only field.
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                `uniffiFutureCallback`.callback(`uniffiCallbackData`,UniffiForeignFutureStructVoid.UniffiByValue(
                    callStatus,
                ))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: Exception) {
                    // Exceptions of type CallbackException keep their typed error through
                    // FfiConverterTypeCallbackError. Any other exception is reduced to a string
                    // and flagged as unexpected.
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
            // The caller gets this handle immediately, while the coroutine may still be running.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Only the entry for this handle is removed, so the Kotlin object stops being
            // reachable from native code through it.
            FfiConverterTypeBlobProvideEventCallback.handleMap.remove(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceBlobProvideEventCallback.UniffiByValue(
        `blobEvent`,
        `uniffiFree`,
    )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_blobprovideeventcallback(vtable)
    }
}
