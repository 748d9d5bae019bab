/*
 * Lets native code call Kotlin DownloadCallback implementations through a vtable. The native side
 * calls progress with an object handle, a pointer to progress data, a completion callback and a
 * data value. progress finds the Kotlin object, lifts the data and runs the suspend call in a
 * GlobalScope coroutine. It returns a foreign future at once, without waiting for the result. The
 * outcome goes back to native code later through the completion callback. uniffiFree drops the
 * object's handle, and register must hand the vtable to the library before native code can call
 * back.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Native vtable bridge for [DownloadCallback] implementations.
 */
internal object uniffiCallbackInterfaceDownloadCallback {
    internal object progress : UniffiCallbackInterfaceDownloadCallbackMethod0 {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        override fun callback(`uniffiHandle`: Long,`progress`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture, ) {
            // The object is looked up on the calling thread, before any coroutine starts, so the
            // call uses whatever object the handle maps to at this moment.
            val uniffiObj = FfiConverterTypeDownloadCallback.handleMap.get(uniffiHandle)
            val makeCall: suspend () -> Unit = 
                { uniffiObj.`progress`(FfiConverterTypeDownloadProgress.lift(`progress`)) }

            // A default status counts as success, and write() copies the struct into native memory
            // before the completion callback reads it.
            val uniffiHandleSuccess = { _: Unit -> val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
             }

            val uniffiHandleError = { status: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(uniffiCallbackData,UniffiForeignFutureStructVoid.UniffiByValue(status))
            }

            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch(e: Exception) {
                    // A CallbackException is lowered as a typed UNIFFI_CALL_ERROR, and any other
                    // Exception becomes UNIFFI_CALL_UNEXPECTED_ERROR, which carries only its
                    // toString() text.
                    if (e is CallbackException) {
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeCallbackError.lower(e)))
                    } else {
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                    }
                } 
            }

            // Keep the job in the handle map so the native side can free it later
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Runs when native code releases its reference, and removes the Kotlin object from the
            // map that progress looks it up in.
            FfiConverterTypeDownloadCallback.handleMap.remove(handle)
        }
    }
    internal var vtable = UniffiVTableCallbackInterfaceDownloadCallback.UniffiByValue(
        progress,
        uniffiFree,
    )

    // Hands the vtable to the native library.
    internal fun register(lib: UniffiLib) = lib.`uniffi_iroh_ffi_fn_init_callback_vtable_downloadcallback`(vtable)
}
