/*
 * Wraps a native author handle and exposes its id and its text form. id and toString each clone
 * the pointer inside callWithPointer, run the native method and lift the reply. fromString instead
 * builds a new Author from text without touching any existing instance. destroy or close drops the
 * object's own count, and the native handle is freed once no call is in flight; after that every
 * instance method throws IllegalStateException.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A document author with its secret key.
 */
open class Author : Disposable, AutoCloseable {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // This receives null because pointer was assigned null on the line above, so cleaning is a
        // no-op.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * The initial 1 is the object's own hold, and callWithPointer adds one per running call.
     * Example: destroy while one call runs takes 2 to 1, and that call's finally takes 1 to 0 and
     * frees the handle.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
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
            // The loop repeats until the increment lands on the value just read. A value of 0
            // means released, and Long.MAX_VALUE would overflow.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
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
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_author(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // Throws NullPointerException via !! when pointer is null.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_author(pointer!!, status)
        }
    }

    /**
     * Returns the AuthorId of this author.
     */
    fun `id`(): AuthorId {
        return FfiConverterTypeAuthorId.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_author_id(it, status)
                }
            }
        )
    }

    override fun toString(): String {
        // The text comes from the native display method, so printing or string templates cross
        // into native code and fail after destroy.
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_author_uniffi_trait_display(it, status)
                }
            }
        )
    }

    companion object {
        /**
         * Parses an Author from the string toString gives.
         */
        @Throws(IrohException::class)
        fun fromString(`str`: String): Author {
            return FfiConverterTypeAuthor.lift(
                uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_author_from_string(
                        FfiConverterString.lower(`str`), status
                    )
                }
            )
        }
    }
}
