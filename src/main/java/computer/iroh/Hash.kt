/*
 * Wraps a native hash handle, built from raw bytes by the constructor or by fromBytes and
 * fromString, which report native failures as IrohException. Each read (equal, toBytes, toHex,
 * toString) runs one synchronous native call inside callWithPointer and lifts the result through
 * an FfiConverter. callWithPointer holds an extra count on callCounter while the call runs. So a
 * destroy during a read frees the handle, via the cleanable, only when the read ends.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class Hash : Disposable, AutoCloseable {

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
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Runs the native constructor first and hands its pointer to the primary constructor; unlike
     * fromBytes, it passes no IrohException handler.
     */
    constructor(buf: ByteArray) : this(
        uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_hash_new(FfiConverterByteArray.lower(buf), status)
        }
    )

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This reaches zero only when no call is running; otherwise the last running call's
            // finally block frees the handle.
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
            // Stops the count at Long.MAX_VALUE instead of letting it wrap to a negative number.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // The finally block drops the call's count even when the clone or the block throws.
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
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_hash(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_hash(pointer!!, status)
        }
    }

    /**
     * Compared on the native side. The class has no equals override, so == between two Hash
     * objects compares references only.
     */
    fun equal(other: Hash): Boolean {
        return FfiConverterBoolean.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_hash_equal(it, FfiConverterTypeHash.lower(other), status)
                }
            }
        )
    }

    fun toBytes(): ByteArray {
        return FfiConverterByteArray.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_hash_to_bytes(it, status)
                }
            }
        )
    }

    fun toHex(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_hash_to_hex(it, status)
                }
            }
        )
    }

    /**
     * Each call crosses into native code, so printing or string-concatenating a destroyed Hash
     * throws IllegalStateException.
     */
    override fun toString(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_hash_uniffi_trait_display(it, status)
                }
            }
        )
    }

    companion object {
        /**
         * Goes through uniffiRustCallWithError, so a native failure is lifted into IrohException
         * by its ErrorHandler; a success is wrapped by FfiConverterTypeHash.
         */
        @Throws(IrohException::class)
        fun fromBytes(bytes: ByteArray): Hash {
            return FfiConverterTypeHash.lift(
                uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_hash_from_bytes(FfiConverterByteArray.lower(bytes), status)
                }
            )
        }

        @Throws(IrohException::class)
        fun fromString(s: String): Hash {
            return FfiConverterTypeHash.lift(
                uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_hash_from_string(FfiConverterString.lower(s), status)
                }
            )
        }
    }
}
