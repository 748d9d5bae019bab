/*
 * Wraps a native node handle in a Kotlin object, creates it through four suspending factories and
 * hands out wrappers for authors, blobs, docs, gossip, net, node and tags. Each factory starts a
 * native async constructor, drives its future through the pointer poll, complete and free
 * callbacks, and lifts the resulting pointer into an Iroh. Every accessor goes through
 * callWithPointer, which raises a shared call counter, passes a fresh clone of the handle to one
 * native call and lifts the result. The counter and the wasDestroyed flag together decide when the
 * registered clean action frees the native handle: after destroy or close has run and all
 * in-flight calls have finished.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * The main entry point for the Iroh node
 */
open class Iroh : Disposable, AutoCloseable, IrohInterface {

    /**
     * Null only when built through the NoPointer constructor; uniffiClonePointer then throws on
     * pointer!!.
     */
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1, the reference the object holds for itself; each active callWithPointer adds
     * one, destroy removes the starting one, and reaching 0 triggers the clean action.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // Registers the free action with the shared cleaner; destroy and callWithPointer call
        // cleanable.clean() when the counter drops to 0.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    constructor(noPointer: NoPointer) {
        this.pointer = null
        // this.pointer is already null here, so the registered action holds null and running it
        // does nothing.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    companion object {
        /**
         * Suspends until the native constructor future completes; a native error comes back
         * through IrohException.ErrorHandler as an IrohException.
         */
        @Throws(IrohException::class)
        suspend fun memory(): Iroh {
            return uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_iroh_memory(),
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation)
                },
                { future, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation)
                },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeIroh.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler
            )
        }

        @Throws(IrohException::class)
        suspend fun memoryWithOptions(options: NodeOptions): Iroh {
            // Same flow as memory, except the options are lowered before the native constructor
            // call is made.
            return uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_iroh_memory_with_options(
                    FfiConverterTypeNodeOptions.lower(options)
                ),
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation)
                },
                { future, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation)
                },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeIroh.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler
            )
        }

        @Throws(IrohException::class)
        suspend fun persistent(path: String): Iroh {
            // The path is lowered to the native string form before the constructor call; failures
            // surface as IrohException.
            return uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_iroh_persistent(
                    FfiConverterString.lower(path)
                ),
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation)
                },
                { future, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation)
                },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeIroh.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler
            )
        }

        @Throws(IrohException::class)
        suspend fun persistentWithOptions(path: String, options: NodeOptions): Iroh {
            return uniffiRustCallAsync(
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_iroh_persistent_with_options(
                    FfiConverterString.lower(path),
                    FfiConverterTypeNodeOptions.lower(options)
                ),
                { future, callback, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation)
                },
                { future, continuation ->
                    UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation)
                },
                { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
                // lift function
                { FfiConverterTypeIroh.lift(it) },
                // Error FFI converter
                IrohException.ErrorHandler
            )
        }
    }

    override fun destroy() {
        // compareAndSet lets only the first destroy decrement, so repeated destroy or close calls
        // cannot drive the counter below the number of in-flight calls.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // Example: one call in flight makes the counter 2; destroy brings it to 1 and leaves
            // freeing to that call's finally block.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Retries when another thread changes the counter between get and compareAndSet.
        do {
            val c = this.callCounter.get()
            // A value of 0 means destroy ran and every call finished, so the handle may already be
            // freed.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        } while (true)

        try {
            // The block receives a clone rather than the stored pointer, so each native call works
            // on its own reference.
            return block(this.uniffiClonePointer())
        } finally {
            // Balances the increment above even when the block throws; if destroy ran meanwhile,
            // the last call to finish frees the handle.
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer skips the native free call entirely.
            pointer?.let { ptr ->
                val status = UniffiRustCallStatus()
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_iroh(ptr, status)
                // Freeing is checked with the null-error handler, so no typed exception is lifted
                // here.
                uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
            }
        }
    }

    /**
     * Called by callWithPointer before each native method call; the caller passes the returned
     * clone to exactly one native function.
     */
    fun uniffiClonePointer(): Pointer {
        val status = UniffiRustCallStatus()
        val returnValue = UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_iroh(pointer!!, status)
        uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler, status)
        return returnValue
    }

    override fun authors(): Authors {
        // lift turns the handle returned by the native call into an Authors wrapper; the other
        // accessors below follow the same shape for their own types.
        return FfiConverterTypeAuthors.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_authors(it, status)
                }
            }
        )
    }

    override fun blobs(): Blobs {
        return FfiConverterTypeBlobs.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_blobs(it, status)
                }
            }
        )
    }

    override fun docs(): Docs {
        return FfiConverterTypeDocs.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_docs(it, status)
                }
            }
        )
    }

    override fun gossip(): Gossip {
        return FfiConverterTypeGossip.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_gossip(it, status)
                }
            }
        )
    }

    override fun net(): Net {
        return FfiConverterTypeNet.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_net(it, status)
                }
            }
        )
    }

    override fun node(): Node {
        return FfiConverterTypeNode.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_node(it, status)
                }
            }
        )
    }

    /**
     * Like the other accessors, a call after destroy throws IllegalStateException from
     * callWithPointer before any native code runs.
     */
    override fun tags(): Tags {
        return FfiConverterTypeTags.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_iroh_tags(it, status)
                }
            }
        )
    }

}
