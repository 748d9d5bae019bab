/*
 * Wraps a native add-progress event and reads it through typed accessors. Each accessor and type()
 * runs its native method on a cloned pointer inside callWithPointer and lifts the reply into a
 * Kotlin value. Reads therefore work only until destroy or close brings the shared counter to
 * zero, after which callWithPointer throws IllegalStateException.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * One event of Blobs.addFromPath; type() tells which as* accessor holds its data.
 */
open class AddProgress : Disposable, AutoCloseable {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Worked case: a fresh object holds 1, and a call raises it to 2 and then back to 1. If
     * destroy runs during that call, it takes the counter to 1, and the call's finally takes it to
     * 0 and cleans.
     */
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // The compare-and-set turns a second destroy or close into a no-op, so the object's own
        // count is dropped only once.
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
        // The loop retries when another thread changed the counter between get and compareAndSet.
        // Zero means the handle is already released, and Long.MAX_VALUE would wrap on increment.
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
            // The block receives a clone of the pointer, not pointer itself. The finally lowers
            // the counter even when the block throws.
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // The pointer is null for NoPointer instances, in which case cleaning frees nothing.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_addprogress(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // pointer!! throws NullPointerException on an instance built with NoPointer.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_addprogress(pointer!!, status)
        }
    }

    fun `asAbort`(): AddProgressAbort {
        return FfiConverterTypeAddProgressAbort.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_addprogress_as_abort(it, status)
                }
            }
        )
    }

    fun `asAllDone`(): AddProgressAllDone {
        return FfiConverterTypeAddProgressAllDone.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_addprogress_as_all_done(it, status)
                }
            }
        )
    }

    fun `asDone`(): AddProgressDone {
        return FfiConverterTypeAddProgressDone.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_addprogress_as_done(it, status)
                }
            }
        )
    }

    fun `asFound`(): AddProgressFound {
        return FfiConverterTypeAddProgressFound.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_addprogress_as_found(it, status)
                }
            }
        )
    }

    fun `asProgress`(): AddProgressProgress {
        return FfiConverterTypeAddProgressProgress.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_addprogress_as_progress(it, status)
                }
            }
        )
    }

    /**
     * Like the accessors, this goes through callWithPointer, so it also throws after destroy.
     */
    fun `type`(): AddProgressType {
        return FfiConverterTypeAddProgressType.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_addprogress_type(it, status)
                }
            }
        )
    }

    companion object
}
