/*
 * Kotlin handle for a native gossip sender with a reference-counted lifetime. callCounter starts
 * at 1, each call adds one while it runs, destroy removes the initial one once, and the cleanable
 * frees the native object when the count reaches 0. All three public operations go through send,
 * which starts a void native future and awaits it through uniffiRustCallAsync.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Sends on one gossip topic subscription.
 */
open class Sender : Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // Here pointer reads the null just assigned, so the clean action frees nothing.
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
     * Loops until compare-and-set raises the count by one, failing fast on a destroyed object
     * (count 0) or a count at Long.MAX_VALUE; block gets a fresh clone of the handle, and finally
     * drops the count again.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        } while (true)
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Holds only the pointer and not the Sender, so the cleaner can still see the Sender become
     * unreachable.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_sender(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_sender(pointer!!, status)
        }
    }

    /**
     * start receives the cloned handle and returns the native future handle; only this synchronous
     * start runs inside callWithPointer, and failures surface as IrohException.
     */
    private suspend fun send(start: (Pointer) -> Long) {
        return uniffiRustCallAsync(
            callWithPointer(start),
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Sends [msg] to every other subscriber of the topic.
     */
    @Throws(IrohException::class)
    suspend fun broadcast(msg: ByteArray) = send {
        // msg is lowered to the native byte-array form before the call.
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sender_broadcast(it, FfiConverterByteArray.lower(msg))
    }

    /**
     * Sends [msg] to the direct neighbours only.
     */
    @Throws(IrohException::class)
    suspend fun broadcastNeighbors(msg: ByteArray) = send {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sender_broadcast_neighbors(it, FfiConverterByteArray.lower(msg))
    }

    /**
     * Leaves the topic.
     */
    @Throws(IrohException::class)
    suspend fun cancel() = send {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_sender_cancel(it)
    }
}
