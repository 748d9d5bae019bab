/*
 * Lets native code call a Kotlin subscribe callback. event finds the Kotlin object by its handle
 * and runs its suspending event method in a coroutine. It returns at once with a foreign future
 * handle and reports the outcome later through the given completion callback. uniffiFree drops the
 * object from the handle map, and register must run before native code can reach either entry.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceSubscribeCallback {

    internal object `event`: UniffiCallbackInterfaceSubscribeCallbackMethod0 {
        override fun callback(
            `uniffiHandle`: Long,
            `event`: Pointer,
            `uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,
            `uniffiCallbackData`: Long,
            `uniffiOutReturn`: UniffiForeignFuture,
        ) {
            val uniffiObj = FfiConverterTypeSubscribeCallback.handleMap.get(`uniffiHandle`)
            val makeCall: suspend () -> Unit = { uniffiObj.`event`(FfiConverterTypeLiveEvent.lift(`event`)) }
            // write copies the struct's fields into native memory before the completion callback
            // reads it.
            val uniffiHandleSuccess = { _: Unit ->
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
                uniffiResult.write()
                `uniffiFutureCallback`.callback(`uniffiCallbackData`, uniffiResult)
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                `uniffiFutureCallback`.callback(`uniffiCallbackData`, UniffiForeignFutureStructVoid.UniffiByValue(callStatus))
            }
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    // A CallbackException is lowered as the declared error; any other exception is
                    // sent as an unexpected error carrying its string form.
                    if (e is CallbackException) {
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeCallbackError.lower(e)))
                    } else {
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                    }
                }
            }
            // Storing the job lets uniffiForeignFutureFreeImpl cancel it when native code frees
            // the future.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }

    internal object `uniffiFree`: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeSubscribeCallback.handleMap.remove(handle)
        }
    }

    internal var vtable = UniffiVTableCallbackInterfaceSubscribeCallback.UniffiByValue(`event`, `uniffiFree`)

    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_subscribecallback(vtable)
    }
}
