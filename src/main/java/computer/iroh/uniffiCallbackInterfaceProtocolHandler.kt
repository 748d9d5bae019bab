/*
 * Lets native code call a Kotlin ProtocolHandler object. Each object is held in a handle map under
 * a numeric handle. accept and shutdown each look up the object, then run its suspend method in a
 * coroutine on GlobalScope. They return at once, writing a future handle into uniffiOutReturn.
 * Later the coroutine reports success or an error status through uniffiFutureCallback, tagged with
 * uniffiCallbackData. register passes vtable to the library, and uniffiFree drops the handle map
 * entry.
 */
package computer.iroh

import com.sun.jna.Pointer
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object uniffiCallbackInterfaceProtocolHandler {
    internal object accept: UniffiCallbackInterfaceProtocolHandlerMethod0 {
        override fun callback(`uniffiHandle`: Long,`conn`: Pointer,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,) {
            // The lookup runs on the calling thread before any coroutine starts, so the object is
            // fixed when the call is made.
            val uniffiObj = FfiConverterTypeProtocolHandler.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                // conn is lifted inside the suspend block, so it is converted only when the
                // coroutine runs.
                uniffiObj.`accept`(FfiConverterTypeConnecting.lift(`conn`))
            }

            // Success sends a default call status, and write() copies the struct into native
            // memory before it is handed over.
            val uniffiHandleSuccess = { _: Unit ->
                // Unit return type
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            // The failure status is passed on as given, wrapped in the same by-value struct type.
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructVoid.UniffiByValue(callStatus)
                )
            }
            // GlobalScope ties the coroutine to no lifecycle, so it keeps running after this
            // callback returns.
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    // CallbackException is lowered with its own converter under UNIFFI_CALL_ERROR,
                    // so the native side receives a declared error. Any other Exception is sent as
                    // its toString text.
                    if (e is CallbackException) {
                        uniffiHandleError(
                            UniffiRustCallStatus.create(UNIFFI_CALL_ERROR, FfiConverterTypeCallbackError.lower(e))
                        )
                    } else {
                        uniffiHandleError(
                            UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString()))
                        )
                    }
                }
            }
            // The job's map handle and uniffiForeignFutureFreeImpl form the future the native
            // caller holds.
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(
                UniffiForeignFuture(
                    handle,
                    uniffiForeignFutureFreeImpl
                )
            )
        }
    }

    internal object shutdown: UniffiCallbackInterfaceProtocolHandlerMethod1 {
        override fun callback(`uniffiHandle`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutReturn`: UniffiForeignFuture,) {
            val uniffiObj = FfiConverterTypeProtocolHandler.handleMap.get(uniffiHandle)
            val makeCall = suspend {
                uniffiObj.`shutdown`()
            }

            val uniffiHandleSuccess = { _: Unit ->
                // Unit return type
                val uniffiResult = UniffiForeignFutureStructVoid.UniffiByValue(
                    UniffiRustCallStatus.ByValue()
                )
                uniffiResult.write()
                uniffiFutureCallback.callback(uniffiCallbackData, uniffiResult)
            }
            val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
                uniffiFutureCallback.callback(
                    uniffiCallbackData,
                    UniffiForeignFutureStructVoid.UniffiByValue(callStatus)
                )
            }
            // Only Exception subclasses are caught here, so an Error thrown by shutdown never
            // reaches uniffiFutureCallback.
            val job = GlobalScope.launch {
                try {
                    uniffiHandleSuccess(makeCall())
                } catch (e: Exception) {
                    // Every failure is reported as unexpected
                    uniffiHandleError(
                        UniffiRustCallStatus.create(UNIFFI_CALL_UNEXPECTED_ERROR, FfiConverterString.lower(e.toString()))
                    )
                }
            }
            val handle = uniffiForeignFutureHandleMap.insert(job)
            uniffiOutReturn.uniffiSetValue(
                UniffiForeignFuture(
                    handle,
                    uniffiForeignFutureFreeImpl
                )
            )
        }
    }

    internal object uniffiFree: UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            // The native side calls this once it no longer needs the object, so the map stops
            // holding it.
            FfiConverterTypeProtocolHandler.handleMap.remove(handle)
        }
    }

    /**
     * Entries are given in the order accept, shutdown, uniffiFree, matching the Method0, Method1
     * and Free parameter types.
     */
    internal var vtable: UniffiVTableCallbackInterfaceProtocolHandler.UniffiByValue =
        UniffiVTableCallbackInterfaceProtocolHandler.UniffiByValue(
            accept,
            shutdown,
            uniffiFree,
        )

    // Registers the foreign callback with the Rust side.
    internal fun register(lib: UniffiLib) {
        lib.uniffi_iroh_ffi_fn_init_callback_vtable_protocolhandler(vtable)
    }
}
