/*
 * Exposes a native download-progress event, held by a JNA pointer, through
 * DownloadProgressInterface. type() lifts the event kind into DownloadProgressType. Each as*
 * accessor fetches one kind's payload by calling its native method inside callWithPointer and
 * lifting the result with that payload's converter. The call counter keeps the handle from being
 * freed while any accessor is running, and destroy or close gives up the object's own count
 * exactly once.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class DownloadProgress : Disposable, AutoCloseable, DownloadProgressInterface {
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable
    private val wasDestroyed = AtomicBoolean(false)
    private val callCounter = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // Passes null directly, so the clean action never reaches the native free for this object.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(null))
    }

    override fun destroy() {
        // Decrements only when this call is the one that set wasDestroyed.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) {
            cleanable.clean()
        }
    }

    @Synchronized
    override fun close() = destroy()

    /**
     * For example, the counter starts at 1, two running accessors make it 3, and destroy makes it
     * 2. The handle is freed when the second accessor finishes and the counter hits 0.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = callCounter.get()
            check(c != 0L) { "${this.javaClass.simpleName} object has already been destroyed" }
            check(c != Long.MAX_VALUE) { "${this.javaClass.simpleName} call counter would overflow" }
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            // The block receives a new clone from uniffiClonePointer, not the stored pointer
            // itself.
            return block(uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) cleanable.clean()
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr -> uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_downloadprogress(ptr, it) } }
        }
    }

    fun uniffiClonePointer(): Pointer =
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_downloadprogress(pointer!!, it) }

    override fun `asAbort`(): DownloadProgressAbort = FfiConverterTypeDownloadProgressAbort.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_abort(ptr, it) }
    })

    override fun `asAllDone`(): DownloadProgressAllDone = FfiConverterTypeDownloadProgressAllDone.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_all_done(ptr, it) }
    })

    override fun `asDone`(): DownloadProgressDone = FfiConverterTypeDownloadProgressDone.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_done(ptr, it) }
    })

    override fun `asFound`(): DownloadProgressFound = FfiConverterTypeDownloadProgressFound.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_found(ptr, it) }
    })

    /**
     * asFoundHashSeq and asFoundLocal are separate from asFound, each with its own payload type
     * and native method.
     */
    override fun `asFoundHashSeq`(): DownloadProgressFoundHashSeq = FfiConverterTypeDownloadProgressFoundHashSeq.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_found_hash_seq(ptr, it) }
    })

    override fun `asFoundLocal`(): DownloadProgressFoundLocal = FfiConverterTypeDownloadProgressFoundLocal.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_found_local(ptr, it) }
    })

    override fun `asProgress`(): DownloadProgressProgress = FfiConverterTypeDownloadProgressProgress.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_as_progress(ptr, it) }
    })

    /**
     * Read this before any as* accessor to choose the one that matches the event.
     */
    override fun `type`(): DownloadProgressType = FfiConverterTypeDownloadProgressType.lift(callWithPointer { ptr ->
        uniffiRustCall { UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_downloadprogress_type(ptr, it) }
    })

    companion object
}
