/*
 * Wraps a native protocol handler and exposes its asynchronous accept and shutdown as suspend
 * functions. Each method starts a native future inside callWithPointer. uniffiRustCallAsync then
 * polls the future, completes it, frees it and maps the empty result to Unit. accept reports
 * failures as CallbackException, while shutdown uses the null error handler. Lifetime follows a
 * call count: destroy or close drops the object's share, and the native free runs once no call
 * holds one.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class ProtocolHandlerImpl : Disposable, AutoCloseable, ProtocolHandler {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * 1 is the object's own share; each entry into callWithPointer adds one.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Placeholder with a null handle; its clean action has nothing to free.
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Frees here only if no callWithPointer is between its increment and decrement.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Stops before c + 1 would overflow the Long.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!this.callCounter.compareAndSet(c, c + 1L))
        try {
            return block(this.uniffiClonePointer())
        } finally {
            // A destroy during the call leaves the final free to this decrement.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_protocolhandler(ptr, status) }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_protocolhandler(pointer!!, status) }
    }

    /**
     * callWithPointer covers only the creation of the future, so the count drops once the future
     * handle is returned, before the accept work finishes.
     */
    @Throws(CallbackException::class)
    override suspend fun accept(conn: Connecting) {
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_protocolhandler_accept(it, FfiConverterTypeConnecting.lower(conn)) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            CallbackException.ErrorHandler,
        )
    }

    /**
     * No error type is declared here, so the null status error handler is passed.
     */
    override suspend fun shutdown() {
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_protocolhandler_shutdown(it) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            UniffiNullRustCallStatusErrorHandler,
        )
    }

    companion object
}
