/*
 * Wraps a native download-options handle, built either from a format, a node list and a tag
 * option, or from an existing pointer. The three-argument constructor lowers its inputs, calls the
 * native constructor and passes the returned pointer to the primary constructor. A native failure
 * therefore throws IrohException before any object exists.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Options for a download: the format, the nodes to ask, and how to tag the result.
 */
open class BlobDownloadOptions : Disposable, AutoCloseable {
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Only destroy changes this counter inside the class, so the first destroy takes it from 1 to
     * 0 and frees the handle at once.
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

    @Throws(IrohException::class)
    constructor(format: BlobFormat, nodes: List<NodeAddr>, tag: SetTagOption) : this(uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_blobdownloadoptions_new(
            FfiConverterTypeBlobFormat.lower(format), FfiConverterSequenceTypeNodeAddr.lower(nodes), FfiConverterTypeSetTagOption.lower(tag), status)
    })

    override fun destroy() {
        // && short-circuits: a repeated destroy fails the compare-and-set and skips the decrement.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() = destroy()

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr -> uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_blobdownloadoptions(ptr, it) } }
        }
    }

    fun uniffiClonePointer(): Pointer =
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_blobdownloadoptions(pointer!!, it) }
}
