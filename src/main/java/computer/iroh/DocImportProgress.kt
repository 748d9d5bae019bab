/*
 * Wraps a native import-progress event behind a JNA pointer. Callers read type() to learn the
 * event kind, then call the matching as* accessor to get that kind's payload as a Kotlin data
 * class. Each of these runs a native method inside callWithPointer and lifts the result with the
 * type's converter. callCounter and wasDestroyed keep the handle alive while any such read is
 * running, and free it once, after destroy has run and the last read has ended.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class DocImportProgress: Disposable, AutoCloseable {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // pointer reads null at this point, so cleaning this object makes no native call.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * A second destroy or close finds wasDestroyed already set and changes nothing.
     */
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
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses to increment past Long.MAX_VALUE rather than wrap to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // block gets a fresh clone of the pointer, not the stored one.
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
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_docimportprogress(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_docimportprogress(pointer!!, status)
        }
    }

    /**
     * There is one accessor per kind: FOUND, PROGRESS, INGEST_DONE, ALL_DONE and ABORT pair with
     * asFound, asProgress, asIngestDone, asAllDone and asAbort. Pick the accessor from type().
     */
    fun `asAbort`(): DocImportProgressAbort {
        return FfiConverterTypeDocImportProgressAbort.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docimportprogress_as_abort(it, status)
                }
            }
        )
    }

    fun `asAllDone`(): DocImportProgressAllDone {
        return FfiConverterTypeDocImportProgressAllDone.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docimportprogress_as_all_done(it, status)
                }
            }
        )
    }

    fun `asFound`(): DocImportProgressFound {
        return FfiConverterTypeDocImportProgressFound.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docimportprogress_as_found(it, status)
                }
            }
        )
    }

    fun `asIngestDone`(): DocImportProgressIngestDone {
        return FfiConverterTypeDocImportProgressIngestDone.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docimportprogress_as_ingest_done(it, status)
                }
            }
        )
    }

    fun `asProgress`(): DocImportProgressProgress {
        return FfiConverterTypeDocImportProgressProgress.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docimportprogress_as_progress(it, status)
                }
            }
        )
    }

    /**
     * Lifts the native kind into DocImportProgressType. Every constant of that enum has an
     * accessor in this class, unlike the export side, where ALL_DONE has none.
     */
    fun `type`(): DocImportProgressType {
        return FfiConverterTypeDocImportProgressType.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docimportprogress_type(it, status)
                }
            }
        )
    }

    companion object
}
