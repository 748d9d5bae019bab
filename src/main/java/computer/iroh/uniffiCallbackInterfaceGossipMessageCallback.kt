/*
 * Lets native code deliver gossip messages to Kotlin GossipMessageCallback implementations through
 * a vtable. onMessage resolves the object handle, lifts the message pointer and starts a coroutine
 * that calls onMessage on the object. It returns a foreign future at once, without waiting for the
 * call to finish. The coroutine reports success or failure through the completion function
 * together with the caller's data value. uniffiFree removes the object's handle, and register
 * gives the vtable to the library so native code can call back.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Native vtable bridge for [GossipMessageCallback] implementations.
 */
internal object uniffiCallbackInterfaceGossipMessageCallback {
    internal object onMessage : UniffiCallbackInterfaceGossipMessageCallbackMethod0 {
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        override fun callback(`uniffiHandle`: Long,`msg`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture, ) {
            // The handle lookup happens on the native caller's thread, before the coroutine is
            // launched.
            val uniffiObj = FfiConverterTypeGossipMessageCallback.handleMap.get(uniffiHandle)
            val makeCall: suspend () -> Unit = 
                { uniffiObj.`onMessage`(FfiConverterTypeMessage.lift(`msg`)) }

            // A default-built status means success, and write() copies the struct to native memory
            // before it is passed to the completion function.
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
                    // Typed CallbackException values keep their error data under
                    // UNIFFI_CALL_ERROR, and other Exceptions are sent as
                    // UNIFFI_CALL_UNEXPECTED_ERROR with their string form.
                    if (e is CallbackException) {
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeCallbackError.lower(e)))
                    } else {
                        uniffiHandleError(UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString())))
                    }
                } 
            }

            // Keep the job in the handle map so the native side can free it later
            val handle = uniffiForeignFutureHandleMap.insert(job)
            // The future holds the job's handle together with uniffiForeignFutureFreeImpl, so
            // native code can release the job through that handle.
            uniffiOutReturn.uniffiSetValue(UniffiForeignFuture(handle, uniffiForeignFutureFreeImpl))
        }
    }
    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // Removes the Kotlin object that onMessage looks up by this handle, once native code
            // gives up its reference.
            FfiConverterTypeGossipMessageCallback.handleMap.remove(handle)
        }
    }
    internal var vtable = UniffiVTableCallbackInterfaceGossipMessageCallback.UniffiByValue(
        onMessage,
        uniffiFree,
    )

    // Hands the vtable to the native library.
    internal fun register(lib: UniffiLib) = lib.`uniffi_iroh_ffi_fn_init_callback_vtable_gossipmessagecallback`(vtable)
}
