/*
 * Wraps a native live-sync event handle. Each as* accessor makes one native call and lifts one
 * kind of payload: an Entry, an InsertRemoteEvent, a Hash, a PublicKey or a SyncEvent. Accessors
 * run inside callWithPointer, which raises callCounter while the call runs, so destroy or close
 * cannot free the handle under a running call. The decrement that reaches zero runs the cleanable.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * An event on a document in live sync; type() tells which as_* accessor applies.
 */
open class LiveEvent : Disposable, AutoCloseable {

    /**
     * Property initializers, including those of wasDestroyed and callCounter, still run before
     * this body even though they are declared further down.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // pointer already reads null, so the registered clean action frees nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * 1 is the object's own reference. destroy removes it once, and each call adds one and removes
     * it again.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Zero here means no call is running, so the handle is freed at once; otherwise the
            // last running call frees it.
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
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // Even if the clone or the block throws, finally gives the call's count back.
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
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_liveevent(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // Fails with NullPointerException on an instance built with NoPointer.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_liveevent(pointer!!, status)
        }
    }

    fun `asContentReady`(): Hash {
        return FfiConverterTypeHash.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_as_content_ready(it, status)
                }
            }
        )
    }

    fun `asInsertLocal`(): Entry {
        return FfiConverterTypeEntry.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_as_insert_local(it, status)
                }
            }
        )
    }

    /**
     * The event arrives lifted as an InsertRemoteEvent, whose destroy also releases its key, entry
     * and content status.
     */
    fun `asInsertRemote`(): InsertRemoteEvent {
        return FfiConverterTypeInsertRemoteEvent.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_as_insert_remote(it, status)
                }
            }
        )
    }

    fun `asNeighborDown`(): PublicKey {
        return FfiConverterTypePublicKey.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_as_neighbor_down(it, status)
                }
            }
        )
    }

    fun `asNeighborUp`(): PublicKey {
        return FfiConverterTypePublicKey.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_as_neighbor_up(it, status)
                }
            }
        )
    }

    fun `asSyncFinished`(): SyncEvent {
        return FfiConverterTypeSyncEvent.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_as_sync_finished(it, status)
                }
            }
        )
    }

    /**
     * Reads the kind from the native handle on each call; the result is not cached.
     */
    fun `type`(): LiveEventType {
        return FfiConverterTypeLiveEventType.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_liveevent_type(it, status)
                }
            }
        )
    }

    companion object
}
