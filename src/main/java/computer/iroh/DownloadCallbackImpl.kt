/*
 * Presents a native download-progress callback, reached through a JNA pointer, as a
 * DownloadCallback. progress lowers its DownloadProgress argument and starts the native method's
 * future inside callWithPointer. It then awaits that future through uniffiRustCallAsync with the
 * void future functions. callCounter tracks the object's own reference plus each in-flight call,
 * so the registered clean action frees the handle only once all of them have let go.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A DownloadCallback that lives on the native side.
 */
open class DownloadCallbackImpl : Disposable, AutoCloseable, DownloadCallback {
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    private val wasDestroyed = AtomicBoolean(false)
    private val callCounter = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    override fun destroy() {
        // The && means only the call that flips wasDestroyed decrements, so a second destroy
        // leaves the counter alone.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() = destroy()

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = callCounter.get()
            // check throws IllegalStateException with the given message when its condition is
            // false.
            check(c != 0L) { "${this.javaClass.simpleName} object has already been destroyed" }
            check(c != Long.MAX_VALUE) { "${this.javaClass.simpleName} call counter would overflow" }
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            return block(uniffiClonePointer())
        } finally {
            // Whichever of destroy or this finally block reaches zero last runs the clean action.
            if (callCounter.decrementAndGet() == 0L) cleanable.clean()
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr -> uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_downloadcallback(ptr, it) } }
        }
    }

    fun uniffiClonePointer(): Pointer =
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_downloadcallback(pointer!!, it) }

    @Throws(CallbackException::class)
    override suspend fun `progress`(`progress`: DownloadProgress) {
        // Errors from the callback come back through CallbackException.ErrorHandler. The call
        // counter is released before the future is awaited.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadcallback_progress(thisPtr, FfiConverterTypeDownloadProgress.lower(`progress`))
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            CallbackException.ErrorHandler,
        )
    }
}
