/*
 * Wraps a native provide-side event and reads it through typed accessors. Every accessor and
 * type() runs its native method on a cloned pointer inside callWithPointer and lifts the reply
 * into the matching Kotlin type. The event stays readable until destroy or close drops the counter
 * to zero, and after that each read throws IllegalStateException.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * An event on the providing side of a transfer; type() says which accessor applies.
 */
open class BlobProvideEvent : Disposable, AutoCloseable {
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Example: the fresh value is 1, and two concurrent reads raise it to 3. destroy takes it to
     * 2, and the second read to finish takes it to 0 and cleans.
     */
    private val callCounter = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // Passes null straight to the clean action, which then frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    override fun destroy() {
        // The second operand runs only when the compare-and-set wins, so the object's own count
        // drops only once.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() = destroy()

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = callCounter.get()
            // check throws IllegalStateException with the given message when its condition is
            // false.
            check(c != 0L) { "${this.javaClass.simpleName} object has already been destroyed" }
            check(c != Long.MAX_VALUE) { "${this.javaClass.simpleName} call counter would overflow" }
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            // A block that fails still runs the finally, which keeps the counter balanced.
            return block(uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) cleanable.clean()
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr -> uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_blobprovideevent(ptr, it) } }
        }
    }

    /**
     * Throws NullPointerException through !! on a NoPointer instance.
     */
    fun uniffiClonePointer(): Pointer =
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_blobprovideevent(pointer!!, it) }

    fun `asClientConnected`(): ClientConnected = FfiConverterTypeClientConnected.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_client_connected(ptr, it) }
    })

    fun `asGetRequestReceived`(): GetRequestReceived = FfiConverterTypeGetRequestReceived.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_get_request_received(ptr, it) }
    })

    fun `asTaggedBlobAdded`(): TaggedBlobAdded = FfiConverterTypeTaggedBlobAdded.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_tagged_blob_added(ptr, it) }
    })

    fun `asTransferAborted`(): TransferAborted = FfiConverterTypeTransferAborted.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_aborted(ptr, it) }
    })

    fun `asTransferBlobCompleted`(): TransferBlobCompleted = FfiConverterTypeTransferBlobCompleted.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_blob_completed(ptr, it) }
    })

    fun `asTransferCompleted`(): TransferCompleted = FfiConverterTypeTransferCompleted.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_completed(ptr, it) }
    })

    fun `asTransferHashSeqStarted`(): TransferHashSeqStarted = FfiConverterTypeTransferHashSeqStarted.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_hash_seq_started(ptr, it) }
    })

    fun `asTransferProgress`(): TransferProgress = FfiConverterTypeTransferProgress.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_as_transfer_progress(ptr, it) }
    })

    /**
     * Each accessor and this method crosses into native code once per call. Nothing is cached, so
     * repeated reads repeat the native call.
     */
    fun `type`(): BlobProvideEventType = FfiConverterTypeBlobProvideEventType.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobprovideevent_type(ptr, it) }
    })

    companion object
}
