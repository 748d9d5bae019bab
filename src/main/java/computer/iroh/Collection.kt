/*
 * Wraps a native collection handle so Kotlin code can add name and hash pairs and read them back
 * as names, hashes or links. Every method goes through callWithPointer, which reserves a share of
 * a call counter, hands the native function a cloned handle and lifts the result with an
 * FfiConverter. The counter starts at 1 for the wrapper itself. Destroy or close drops that share,
 * and whichever of destroy or the last running call brings it to 0 frees the native object.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Named links to blobs; stored on a node as a HASH_SEQ blob.
 */
open class Collection : Disposable, AutoCloseable {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Gets a fresh native handle from collection_new and passes it to the pointer constructor,
     * which registers its clean action.
     */
    constructor() : this(uniffiRustCall { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_collection_new(status)
    })

    /**
     * Leaves pointer null, so the clean action frees nothing and uniffiClonePointer's pointer!!
     * throws NullPointerException.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Lets destroy release the wrapper's own counter share at most once, however often or from
     * however many threads it is called.
     */
    private val wasDestroyed = AtomicBoolean(false)
    private val callCounter = AtomicLong(1)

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

    /**
     * Example: the counter is 1, a call raises it to 2, and destroy during the call drops it to 1.
     * The finally block then drops it to 0 and frees the handle only after the call returns.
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
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * A nested class, not an inner one, so the action holds only the pointer and no reference to
     * the wrapper it frees for.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_collection(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_collection(pointer!!, status)
        }
    }

    @Throws(IrohException::class) fun `blobs`(): List<Hash> {
        return FfiConverterSequenceTypeHash.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_collection_blobs(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class) fun `isEmpty`(): kotlin.Boolean {
        return FfiConverterBoolean.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_collection_is_empty(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class) fun `len`(): kotlin.ULong {
        return FfiConverterULong.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_collection_len(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class) fun `links`(): List<LinkAndName> {
        return FfiConverterSequenceTypeLinkAndName.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_collection_links(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class) fun `names`(): List<kotlin.String> {
        return FfiConverterSequenceString.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_collection_names(it, status)
                }
            }
        )
    }

    /**
     * Lowers name and hash in that order to match the native parameters; nothing is returned, so
     * nothing is lifted.
     */
    @Throws(IrohException::class) fun `push`(`name`: kotlin.String, `hash`: Hash) {
        callWithPointer {
            uniffiRustCallWithError(IrohException) { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_collection_push(it, FfiConverterString.lower(`name`), FfiConverterTypeHash.lower(`hash`), status)
            }
        }
    }

    companion object
}
