package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Holds a native Net handle. Every method borrows it through callWithPointer. After destroy() or
 * close() and the end of any calls already running, further calls throw IllegalStateException.
 */
open class Net : Disposable, AutoCloseable, computer.iroh.NetInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The action keeps only the pointer, not this, so registering it does not keep the object
        // reachable.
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
        // pointer is already null here, so the registered action has nothing to free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * The starting count of 1 stands for the object itself; destroy() removes it and each running
     * call adds one. The count reaches 0 only when the object is destroyed and no call is in
     * progress, so clean() runs exactly once. Example: destroy() during one active call moves 2 to
     * 1, and that call's finally moves 1 to 0 and cleans.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * destroy() already ignores every call after the first, so repeated close() calls do nothing.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // Zero means clean() has already run; raising it again would let a call use a freed
            // pointer.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // c + 1 would wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The count stays raised until block returns, so clean() cannot free the pointer while
            // it is being cloned or used.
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
            // A null pointer comes from the NoPointer constructor and owns nothing.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_net(ptr, status)
                }
            }
        }
    }

    /**
     * The !! throws NullPointerException on an object built with NoPointer.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_net(pointer!!, status)
        }
    }

    /**
     * callWithPointer is evaluated as an argument. It finishes, and the count drops, before the
     * returned future is polled.
     */
    @Throws(IrohException::class) override suspend fun `addNodeAddr`(`addr`: NodeAddr)
        = uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_net_add_node_addr(
                    thisPtr,
                    FfiConverterTypeNodeAddr.lower(`addr`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
        // lift function
        { it },
        // Error FFI converter
        IrohException.ErrorHandler,
    )


    @Throws(IrohException::class) override suspend fun `homeRelay`(): kotlin.String? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_net_home_relay(
                    thisPtr,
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
    }


    @Throws(IrohException::class) override suspend fun `nodeAddr`(): NodeAddr {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_net_node_addr(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeNodeAddr.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }


    @Throws(IrohException::class) override suspend fun `nodeId`(): kotlin.String {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_net_node_id(
                    thisPtr,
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
    }


    @Throws(IrohException::class) override suspend fun `remoteInfo`(`nodeId`: PublicKey): RemoteInfo? {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_net_remote_info(
                    thisPtr,
                    FfiConverterTypePublicKey.lower(`nodeId`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeRemoteInfo.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }


    @Throws(IrohException::class) override suspend fun `remoteInfoList`(): List<RemoteInfo> {
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_net_remote_info_list(
                    thisPtr,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterSequenceTypeRemoteInfo.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
        )
    }



    companion object
}
