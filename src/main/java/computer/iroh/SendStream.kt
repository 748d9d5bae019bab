/*
 * Kotlin handle for a native send stream. Each suspending method starts a native future inside
 * callWithPointer, and uniffiRustCallAsync then polls, completes and frees it, lifts the result
 * and maps failures through IrohException.ErrorHandler. The poll, complete and free functions
 * chosen match the return type: void, rust buffer, i32 or u64. The cleanable frees the native
 * object once destroy or close has run and no call is in flight, or when the cleaner finds the
 * object unreachable.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class SendStream : Disposable, AutoCloseable {

    /**
     * Native handle owned by this object; null only after the NoPointer constructor.
     */
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Lets destroy drop the initial count only once, so repeated destroy or close calls cannot
     * free the handle while calls are still running.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the object's own reference, each call in flight adds 1, and whoever brings
     * it to 0 runs the clean. Example: 1 becomes 2 when a call starts, 1 after a destroy during
     * that call, and 0 when the call returns, so the free happens after the call.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * The clean action receives this.pointer, which is already null, so cleaning frees nothing.
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Reserves a slot in callCounter before handing block a fresh clone of the handle, and
     * releases it in finally even if block throws; the clean runs here if destroy came in
     * meanwhile.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Compare-and-set loop that retries when another thread changed the count between the read
        // and the increment.
        do {
            val c = this.callCounter.get()
            // A count of 0 means the clean has already run, so no new call may start.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (!this.callCounter.compareAndSet(c, c + 1L))
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Nested rather than inner, so it holds only the pointer and not the SendStream; a cleanup
     * action that referenced its object would keep it reachable and the cleaner would never run
     * it.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_sendstream(ptr, status) }
            }
        }
    }

    /**
     * Asks native code for a new reference to the same object; throws NullPointerException when
     * pointer is null.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_sendstream(pointer!!, status) }
    }

    @Throws(IrohException::class)
    suspend fun finish() {
        // callWithPointer covers only the synchronous start of the future, so the count is
        // released before the future completes.
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_finish(it) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun id(): String {
        // The string comes back in a rust buffer, and FfiConverterString turns it into a Kotlin
        // String.
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_id(it) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterString.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun priority(): Int {
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_priority(it) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_i32(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_i32(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_i32(future) },
            { FfiConverterInt.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun reset(errorCode: ULong) {
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_reset(it, FfiConverterULong.lower(errorCode)) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun setPriority(p: Int) {
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_set_priority(it, FfiConverterInt.lower(p)) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun stopped(): ULong? {
        // The result travels in a rust buffer and is lifted by FfiConverterOptionalULong, giving
        // null when no value is present.
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_stopped(it) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterOptionalULong.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun write(buf: ByteArray): ULong {
        // buf is lowered with FfiConverterByteArray, and the u64 result is lifted to ULong.
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_write(it, FfiConverterByteArray.lower(buf)) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_u64(future) },
            { FfiConverterULong.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun writeAll(buf: ByteArray) {
        // Lowers buf the same way as write, but the future carries no value: only success or an
        // IrohException comes back.
        return uniffiRustCallAsync(
            callWithPointer { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sendstream_write_all(it, FfiConverterByteArray.lower(buf)) },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    companion object
}
