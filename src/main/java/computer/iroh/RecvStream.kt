/*
 * Wraps a Rust-side receive stream reached through JNA and exposes its operations as suspend
 * functions. Each method borrows the native pointer through callWithPointer to start a Rust
 * future. It then hands uniffiRustCallAsync the matching poll, complete and free functions and a
 * lift function that turns the returned buffer into a Kotlin value. callCounter and wasDestroyed
 * together decide when the registered clean action frees the native object: destroy releases the
 * owner's count, and the free happens once no borrowed call is still running.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class RecvStream: Disposable, AutoCloseable, RecvStreamInterface
 {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The clean action captures only the pointer, and calling cleanable.clean() from destroy
        // or callWithPointer is what runs it.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // `pointer` here is the property just set to null, so the registered action holds null and
        // its run does nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the owner's reference and reaches 0 only after destroy and every in-flight
    // borrow are done. For example, one call in flight makes it 2, destroy drops it to 1, and that
    // call's finally block takes it to 0 and cleans.
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        // TODO: maybe we should log a warning if called more than once?
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If a borrow is still active the count stays above zero here, and the borrow's
                // finally block performs the clean instead.
                cleanable.clean()
            }
        }
    }

    // destroy already guards itself with compareAndSet, so a second close is a no-op.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means clean has run or is about to, so the pointer may already be freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives the pointer returned by the clone call rather than the stored
            // one.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }
    // The `!!` throws NullPointerException on an object built with the NoPointer constructor.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_recvstream(pointer!!, status)
        }
    }

    
    // callWithPointer runs while the arguments are evaluated, so the counter is held only while
    // the Rust future is created. The await inside uniffiRustCallAsync happens after the count has
    // been released.
    override suspend fun `id`(): kotlin.String {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_recvstream_id(
                    thisPtr,
                    
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterString.lift(it) },
            // Error FFI converter
            UniffiNullRustCallStatusErrorHandler,
        )
    }

    
    // Rust-side errors are turned into IrohException by IrohException.ErrorHandler, which is why
    // this method declares @Throws while id does not.
    @Throws(IrohException::class) 
    override suspend fun `read`(`sizeLimit`: kotlin.UInt): kotlin.ByteArray {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_recvstream_read(
                    thisPtr,
                    FfiConverterUInt.lower(`sizeLimit`),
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
    }

    
    // Same call sequence as read, but it calls the read_exact native function with `size` as the
    // argument.
    @Throws(IrohException::class) 
    override suspend fun `readExact`(`size`: kotlin.UInt): kotlin.ByteArray {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_recvstream_read_exact(
                    thisPtr,
                    FfiConverterUInt.lower(`size`),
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
    }

    
    // Same buffer-returning future functions as read, but it calls the read_to_end native
    // function.
    @Throws(IrohException::class) 
    override suspend fun `readToEnd`(`sizeLimit`: kotlin.UInt): kotlin.ByteArray {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_recvstream_read_to_end(
                    thisPtr,
                    FfiConverterUInt.lower(`sizeLimit`),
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
    }

    
    // FfiConverterOptionalULong.lift yields null when the buffer encodes an absent value, hence
    // the nullable ULong.
    @Throws(IrohException::class) 
    override suspend fun `receivedReset`(): kotlin.ULong? {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_recvstream_received_reset(
                    thisPtr,
                    
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterOptionalULong.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }

    
    @Throws(IrohException::class) 
    override suspend fun `stop`(`errorCode`: kotlin.ULong) {
        // The future carries no value, so the void poll, complete and free functions are used and
        // the lift function just returns Unit.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_recvstream_stop(
                    thisPtr,
                    FfiConverterULong.lower(`errorCode`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            // lift function
            { Unit },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }

    
    
    companion object
    

    // The action holds only the pointer, not the RecvStream itself.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer, as from the NoPointer constructor, makes the action a no-op, so no
            // free call reaches Rust.
            pointer?.let { ptr ->
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_recvstream(ptr, status)
                }
            }
        }
    }
}
