/*
 * Turns the native IrohError handle into a throwable Kotlin exception. ErrorHandler lifts a failed
 * call's error buffer into an instance. message and toString fetch text from the handle on each
 * access through callWithPointer. The handle has the same count-and-clean lifetime as the other
 * handle classes, so once destroy or close has freed it, reading message throws
 * IllegalStateException.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The native IrohError object, thrown as a Kotlin exception.
 */
open class IrohException : kotlin.Exception, Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * Exception's no-argument constructor runs implicitly, so Throwable holds no message of its
     * own; the override below supplies it.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Not cached: each read makes a native call and lifts a fresh String.
     */
    override val message: String
        get() = message()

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
            // When destroy ran during the call, freeing waits for this decrement.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_iroherror(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_iroherror(pointer!!, status)
        }
    }

    fun message(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroherror_message(it, status)
                }
            }
        )
    }

    /**
     * Uses the native debug formatting rather than the message method.
     */
    override fun toString(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroherror_uniffi_trait_debug(it, status)
                }
            }
        )
    }

    /**
     * As the companion, IrohException itself is the handler passed to uniffiRustCallWithError and
     * uniffiRustCallAsync; lift turns the error buffer into a new instance via
     * FfiConverterTypeIrohError.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<IrohException> {
        override fun lift(error_buf: RustBuffer.ByValue): IrohException =
            FfiConverterTypeIrohError.liftFromRustBuffer(error_buf)
    }
}
