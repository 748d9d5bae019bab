/*
 * Wraps a native bidirectional stream and hands out its two halves. recv and send each run a
 * native method on a cloned pointer through callWithPointer and lift the result into a RecvStream
 * or SendStream. The shared counter keeps the handle alive while a call runs. destroy or close
 * releases it once, after which both methods throw IllegalStateException.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class BiStream : Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Counts the object's own hold plus any calls in flight; the clean action runs when it falls
     * to 0.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * The argument is unused: pointer becomes null, and the clean action frees nothing.
     */
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // If a call is still running, the counter stays above zero here, and that call's
            // finally frees the handle instead.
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
        } while (!this.callCounter.compareAndSet(c, c + 1L))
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
                uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_bistream(ptr, status) }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // Fails with NullPointerException when pointer is null.
        return uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_bistream(pointer!!, status) }
    }

    fun recv(): RecvStream {
        return FfiConverterTypeRecvStream.lift(
            callWithPointer {
                uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_bistream_recv(it, status) }
            }
        )
    }

    fun send(): SendStream {
        return FfiConverterTypeSendStream.lift(
            callWithPointer {
                uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_bistream_send(it, status) }
            }
        )
    }

    companion object
}
