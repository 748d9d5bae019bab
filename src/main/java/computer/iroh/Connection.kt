/*
 * Wraps a native connection handle reached over JNA and exposes its stream, datagram and state
 * methods as Kotlin calls. Every method runs inside callWithPointer. That raises a shared call
 * counter, hands a cloned pointer to the native function, and lowers the counter afterwards.
 * destroy removes the creation-time count, and whichever decrement reaches zero runs the cleaner,
 * whose action frees the native object. Suspend methods pass a native future and its poll,
 * complete and free functions to uniffiRustCallAsync. Arguments are lowered and results lifted
 * through the matching FfiConverter objects.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Both Disposable.destroy and AutoCloseable.close end in the same single release of the
 * creation-time count. The native connection is freed only after that release and once no
 * callWithPointer block is still running.
 */
open class Connection : Disposable, AutoCloseable, ConnectionInterface {

    /**
     * @suppress
     */
    protected val pointer: Pointer?

    /**
     * @suppress
     */
    fun uniffiClonePointer(): Pointer {
        // Takes a new native reference from the stored pointer, so each call works on its own
        // handle. pointer!! throws for an object built with the NoPointer constructor, which is
        // why such objects cannot be used.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_connection(pointer!!, status)
        }
    }

    /**
     * wasDestroyed turns repeated calls into no-ops, so this method lowers the counter at most
     * once. Example: with one call in flight the counter is 2. destroy brings it to 1, and the
     * in-flight call's own decrement brings it to 0 and runs clean.
     */
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // Reached only when no call is running at this moment. It runs UniffiCleanAction,
                // which frees the native connection.
                cleanable.clean()
            }
        }
    }

    /**
     * Only releases the handle. The native close that takes an error code and reason is the
     * separate close(errorCode, reason) overload below.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * @suppress
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // The get followed by compare-and-set in a loop means that a concurrent destroy or
            // call between the two steps only forces a retry. The count is never raised from a
            // stale value.
            val c = this.callCounter.get()
            // Zero means the last decrement has already run clean, so the native object may be
            // gone. Refusing here keeps the pointer from being used after it is freed.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // Because this function is inline, a suspend call inside block keeps the counter
            // raised across every suspension until the finally below runs.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy ran while this block was active, this decrement is the last one and
                // frees the object here instead of in destroy.
                cleanable.clean()
            }
        }
    }

    /**
     * @suppress
     */
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Set once by destroy, so only the first destroy subtracts the creation count.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference, and each running callWithPointer block adds one. Once
     * it reaches 0 it stays there, and callWithPointer refuses all later calls.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * Keeps the native pointer and registers a clean action for it with UniffiLib.CLEANER. The
     * returned cleanable is what destroy and callWithPointer invoke when the count reaches zero.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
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
        // pointer here is the property just set to null, so the registered action holds null and
        // its run does nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Waits on the native accept future. Futures that yield objects use the _pointer poll,
     * complete and free functions, and the result is lifted into a BiStream. Native errors are
     * mapped through IrohException.ErrorHandler.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `acceptBi`(): BiStream {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_accept_bi(it),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeBiStream.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler,
            )
        }
    }

    /**
     * Same future pattern as acceptBi, with the result lifted as a RecvStream.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `acceptUni`(): RecvStream {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_accept_uni(it),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeRecvStream.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler,
            )
        }
    }

    /**
     * Lowers the error code and the reason bytes and calls the native close, which is distinct
     * from the no-argument close above. A reported failure is raised as IrohException.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `close`(`errorCode`: ULong, `reason`: ByteArray) {
        return callWithPointer {
            uniffiRustCallWithError(
                // Error FFI converter
                IrohException.ErrorHandler,
            ) { _status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_close(it, FfiConverterULong.lower(`errorCode`), FfiConverterByteArray.lower(`reason`), _status)
            }
        }
    }

    /**
     * The native result is lifted by FfiConverterOptionalString, so a null return comes from that
     * lift.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `closeReason`(): String?  {
        return FfiConverterOptionalString.lift(
            callWithPointer {
                uniffiRustCall() { _status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_close_reason(it, _status)
                }
            }
        )
    }

    /**
     * Suspends until the native closed future completes and lifts its String. Buffer-returning
     * futures use the _rust_buffer functions. No error type is declared, so
     * UniffiNullRustCallStatusErrorHandler is passed instead of IrohException.ErrorHandler.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `closed`(): String {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_closed(it),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
                // lift function
                { FfiConverterString.lift(it) },
                // Error FFI converter
                UniffiNullRustCallStatusErrorHandler,
            )
        }
    }

    /**
     * A synchronous read with no error converter. The native unsigned value is lifted to Kotlin's
     * ULong.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `datagramSendBufferSpace`(): ULong {
        return FfiConverterULong.lift(
            callWithPointer {
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_datagram_send_buffer_space(it,  _status)
}
            }
        )
    }

    /**
     * Unlike the plain getters, this call goes through uniffiRustCallWithError, so a native
     * failure surfaces as IrohException.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `getRemoteNodeId`(): PublicKey  {
        return FfiConverterTypePublicKey.lift(
            callWithPointer {
                uniffiRustCallWithError(
                    // Error FFI converter
                    IrohException.ErrorHandler,
                ) { _status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_get_remote_node_id(it, _status)
                }
            }
        )
    }

    /**
     * Yields null whenever the lifted optional is empty.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `localIp`(): String?  {
        return FfiConverterOptionalString.lift(
            callWithPointer {
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_local_ip(it,  _status)
}
            }
        )
    }

    
    /**
     * FfiConverterOptionalULong yields either null or a ULong.
     */
    override fun `maxDatagramSize`(): kotlin.ULong?  {
        return FfiConverterOptionalULong.lift(
            callWithPointer {
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_max_datagram_size(it,  _status)
}
            }
        )
    }

    /**
     * Same future pattern as acceptBi, but started with the native open_bi function.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `openBi`(): BiStream {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_open_bi(it),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeBiStream.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler,
            )
        }
    }

    /**
     * Lifts the opened stream as a SendStream.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `openUni`(): SendStream {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_open_uni(it),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeSendStream.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler,
            )
        }
    }

    /**
     * The payload comes back as a buffer, so the _rust_buffer future functions are used and
     * FfiConverterByteArray lifts the bytes.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `readDatagram`(): kotlin.ByteArray {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_read_datagram(it),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
                // lift function
                { FfiConverterByteArray.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler,
            )
        }
    }

    /**
     * Not optional, so the lifted String is returned directly.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `remoteAddress`(): String {
        return FfiConverterString.lift(
            callWithPointer {
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_remote_address(it,  _status)
}
            }
        )
    }

    /**
     * Lifted the same way as datagramSendBufferSpace, with no error converter.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `rtt`(): ULong {
        return FfiConverterULong.lift(
            callWithPointer {
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_rtt(it,  _status)
}
            }
        )
    }

    /**
     * The synchronous form: it lowers the bytes and returns when the native call returns. Failures
     * raise IrohException. sendDatagramWait below is the suspending form.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `sendDatagram`(`data`: kotlin.ByteArray) {
        return callWithPointer {
            uniffiRustCallWithError(
                // Error FFI converter
                IrohException.ErrorHandler,
            ) { _status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_send_datagram(it, FfiConverterByteArray.lower(`data`), _status)
            }
        }
    }

    /**
     * Unit results use the _void future functions, and the lift function just yields Unit.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `sendDatagramWait`(`data`: kotlin.ByteArray) {
        return callWithPointer {
            uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_send_datagram_wait(it,FfiConverterByteArray.lower(`data`)),
                { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
                { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
                // lift function
                { Unit },
                // Error FFI converter
                IrohException.ErrorHandler,
            )
        }
    }

    /**
     * Lowers count to the native unsigned type before the call. A rejection is raised as
     * IrohException.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `setMaxConcurrentBiiStream`(`count`: ULong) {
        return callWithPointer {
            uniffiRustCallWithError(
                // Error FFI converter
                IrohException.ErrorHandler,
            ) { _status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_set_max_concurrent_bii_stream(it, FfiConverterULong.lower(`count`), _status)
            }
        }
    }

    /**
     * Same shape as setMaxConcurrentBiiStream, calling the uni-stream native setter.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `setMaxConcurrentUniStream`(`count`: ULong) {
        return callWithPointer {
            uniffiRustCallWithError(
                // Error FFI converter
                IrohException.ErrorHandler,
            ) { _status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_set_max_concurrent_uni_stream(it, FfiConverterULong.lower(`count`), _status)
            }
        }
    }

    /**
     * Same shape again, calling the native receive-window setter with the lowered count.
     */
    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `setReceiveWindow`(`count`: ULong) {
        return callWithPointer {
            uniffiRustCallWithError(
                // Error FFI converter
                IrohException.ErrorHandler,
            ) { _status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_set_receive_window(it, FfiConverterULong.lower(`count`), _status)
            }
        }
    }

    /**
     * Lifted as ULong from a plain uniffiRustCall, so no IrohException is mapped.
     */
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override fun `stableId`(): ULong {
        return FfiConverterULong.lift(
            callWithPointer {
        uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connection_stable_id(it,  _status)
}
            }
        )
    }

    /**
     * @suppress
     */
    companion object

    /**
     * @suppress
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Skips the free when pointer is null, which is the NoPointer case. Otherwise it passes
         * the stored pointer to the native free function.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_connection(ptr, status)
                }
            }
        }
    }
}
