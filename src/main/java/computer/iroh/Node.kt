/*
 * Wraps a native node handle. endpoint makes one synchronous native call. shutdown, stats and
 * status each start a native future inside callWithPointer and await it with uniffiRustCallAsync,
 * lifting errors into IrohException. Each picks the void, RustBuffer or pointer family of poll,
 * complete and free functions to match how its result crosses over. callWithPointer holds a count
 * on callCounter only while the future is created, not while it is awaited; reaching zero runs the
 * cleanable that frees the handle.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class Node : Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Example: 1 at start, 2 during a call, back to 1 afterwards; destroy then takes it to 0 and
     * frees the handle.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Not zero while a call is running; that call's finally block frees the handle
            // instead.
            if (this.callCounter.decrementAndGet() == 0L) {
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
            // Guards c + 1 from wrapping past Long.MAX_VALUE.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_node(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_node(pointer!!, status)
        }
    }

    /**
     * Synchronous, unlike the three suspend methods below.
     */
    fun endpoint(): Endpoint {
        return FfiConverterTypeEndpoint.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_node_endpoint(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class)
    suspend fun shutdown() {
        // The count is given back as soon as the future exists, and the future works with the
        // cloned pointer it was given. The lift lambda passes through the Unit result.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_node_shutdown(it)
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { it },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun stats(): Map<String, CounterStats> {
        // The map arrives as a RustBuffer, hence the rust_buffer future functions, and
        // FfiConverterMapStringTypeCounterStats decodes it.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_node_stats(it)
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterMapStringTypeCounterStats.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    @Throws(IrohException::class)
    suspend fun status(): NodeStatus {
        // NodeStatus arrives as a pointer, hence the pointer future functions, and
        // FfiConverterTypeNodeStatus wraps it.
        return uniffiRustCallAsync(
            callWithPointer {
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_node_status(it)
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            { FfiConverterTypeNodeStatus.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    companion object
}
