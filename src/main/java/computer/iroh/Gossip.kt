/*
 * Wraps a native gossip handle so Kotlin can join topics on it. Every native call runs inside
 * callWithPointer, which raises callCounter, hands the call a cloned pointer and lowers the count
 * afterwards. destroy and close lower the object's own count once, and whichever decrement reaches
 * zero runs the cleanable, whose action frees the handle. So a destroy during a running call waits
 * to free the handle until that call ends.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Gossip topics of a node.
 */
open class Gossip : Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the object's own reference, and each running call adds 1. Example: 1, a call
     * starts and it is 2, destroy makes it 1, the call ends at 0 and the handle is freed.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // pointer already reads null here, so the clean action holds null and frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        // The flag lets only the first destroy or close drop the own reference; later ones do
        // nothing.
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

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            // Fails and retries when another thread changed the count since the get, so no
            // increment is lost.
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

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_gossip(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_gossip(pointer!!, status)
        }
    }

    /**
     * Joins the 32-byte [topic], reaching the swarm through the [bootstrap] node ids; [cb] gets
     * every event of the subscription.
     */
    @Throws(IrohException::class)
    suspend fun subscribe(topic: ByteArray, bootstrap: List<String>, cb: GossipMessageCallback): Sender {
        // callWithPointer returns once the native call hands back the future, so the call count
        // drops before the future completes. The pointer-kind poll, complete and free functions
        // fit a result that is an object handle, which the last lambda lifts into a Sender; errors
        // are lifted through IrohException.ErrorHandler.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_gossip_subscribe(
                    thisPtr,
                    FfiConverterByteArray.lower(topic),
                    FfiConverterSequenceString.lower(bootstrap),
                    FfiConverterTypeGossipMessageCallback.lower(cb),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            { FfiConverterTypeSender.lift(it) },
            IrohException.ErrorHandler,
        )
    }
}
