/*
 * Wraps a native blob ticket, parsed from text or taken from a pointer, and reads its parts. Each
 * accessor and toString runs a native method on a cloned pointer inside callWithPointer and lifts
 * the reply. Nothing is cached, so each read crosses into native code. destroy or close drops the
 * object's own count once, the handle is freed when no read is in flight, and reads after that
 * throw IllegalStateException.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A token holding everything needed to fetch a blob from the node that shared it.
 */
open class BlobTicket : Disposable, AutoCloseable, BlobTicketInterface {
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * 1 for the object itself, plus one per running read; reaching 0 runs the clean action.
     */
    private val callCounter = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    /**
     * Parses a ticket from its text form.
     */
    @Throws(IrohException::class)
    constructor(str: String) : this(uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_blobticket_new(FfiConverterString.lower(str), status)
    })

    override fun destroy() {
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            // Cleans at once unless a read is running, in which case that read's finally does it.
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() = destroy()

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = callCounter.get()
            // check throws IllegalStateException, rather than returning, when the counter is 0 or
            // at Long.MAX_VALUE.
            check(c != 0L) { "${this.javaClass.simpleName} object has already been destroyed" }
            check(c != Long.MAX_VALUE) { "${this.javaClass.simpleName} call counter would overflow" }
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            return block(uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) cleanable.clean()
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr -> uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_blobticket(ptr, it) } }
        }
    }

    fun uniffiClonePointer(): Pointer =
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_blobticket(pointer!!, it) }

    /**
     * Returns a separate BlobDownloadOptions object. Closing this ticket does not touch it, so it
     * needs its own close or destroy.
     */
    override fun asDownloadOptions(): BlobDownloadOptions = FfiConverterTypeBlobDownloadOptions.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobticket_as_download_options(ptr, it) }
    })

    override fun format(): BlobFormat = FfiConverterTypeBlobFormat.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobticket_format(ptr, it) }
    })

    override fun hash(): Hash = FfiConverterTypeHash.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobticket_hash(ptr, it) }
    })

    override fun nodeAddr(): NodeAddr = FfiConverterTypeNodeAddr.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobticket_node_addr(ptr, it) }
    })

    override fun recursive(): Boolean = FfiConverterBoolean.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobticket_recursive(ptr, it) }
    })

    /**
     * Native display text. Like the other reads, it throws IllegalStateException after destroy,
     * even from string templates.
     */
    override fun toString(): String = FfiConverterString.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobticket_uniffi_trait_display(ptr, it) }
    })

    companion object
}
