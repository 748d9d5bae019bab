package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Wraps a native connecting handle whose lifetime is tracked by a call counter, so destroy() and
 * in-flight calls can race without freeing the handle under a running call.
 */
open class Connecting: Disposable, AutoCloseable, ConnectingInterface
{


    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registering with the cleaner frees the native object once this wrapper becomes
        // unreachable, even if destroy() is never called.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * @suppress
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The pointer field is already null here, so the clean action registered for this fake
        // object never calls the native free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    // Starts at 1 for the owner's reference, which destroy() releases. Each running call adds one
    // while it runs.
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Runs only when no call is in flight. Otherwise the last finishing call reaches
                // zero and cleans instead.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // destroy() already guards against repeated calls, so repeated or concurrent close() calls
        // release the owner's count only once.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means the owner's reference and every call have finished, so the handle may
            // already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment rather than wrap to a negative count that could never reach
            // zero again.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh clone from the native side, not the stored pointer itself.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer comes from the fake constructor, and there is nothing to free.
            pointer?.let { ptr ->
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_connecting(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // Throws NullPointerException on a fake object, because its pointer is null.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_connecting(pointer!!, status)
        }
    }

    @Throws(IrohException::class)
     override suspend fun alpn()
        = uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connecting_alpn(
                    
                    thisPtr
                    
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterByteArray.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    
    @Throws(IrohException::class)
     override suspend fun connect(): Connection
        = uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connecting_connect(
                    
                    thisPtr
                    
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypeConnection.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    
    @Throws(IrohException::class)
     override suspend fun localIp()
        = uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connecting_local_ip(
                    
                    thisPtr
                    
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterOptionalString.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    
    @Throws(IrohException::class)
     override suspend fun remoteAddress()
        = uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connecting_remote_address(
                    
                    thisPtr
                    
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    
    

    
    companion object
    
}
