package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Handle to the native docs API; calls are forwarded over FFI.
 */
public open class Docs: Disposable, AutoCloseable, DocsInterface
{

    @Suppress("UNUSED_PARAMETER")
    /**
     * @suppress
     * Creates an object without a native pointer. Any attempt to actually use an
     * object constructed this way will fail as there is no connected Rust object.
     */
    public constructor(noPointer: NoPointer) {
        // The cleaner is still registered so that both constructors share one disposal path. With
        // a null pointer, the clean action frees nothing.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer));
    }

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer));
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // Repeated close calls are harmless, because destroy acts only on its first call.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of 0 means the clean action has run or is about to run, so no new call may
            // start.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Checked before c + 1 so the counter never wraps around to a negative value.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The native call receives a pointer from clone_docs rather than the stored one. The
            // raised counter only guarantees that the stored pointer is not freed while the clone
            // is taken and the block runs.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // Null only for objects built with NoPointer. There is no native object to free.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_docs(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // For a NoPointer instance the !! throws NullPointerException before any native call.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_docs(pointer!!, status)
        }
    }

    @Throws(IrohException::class)
    @Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `create`() : Doc {
        // callWithPointer only covers starting the future. Its counter is released before the
        // await, so the future relies on the cloned pointer, not on this object staying
        // undisposed.
        return uniffiRustCallAsync(
        callWithPointer { thisPtr ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_create(
                    thisPtr,
                )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
    )
    }
    
    // This call completes with no value, so the lift step yields Unit.
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `dropDoc`(`docId`: kotlin.String)
        = uniffiRustCallAsync(
        callWithPointer {
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_drop_doc(
                it,
                FfiConverterString.lower(`docId`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
        // lift function
        { Unit },
        // Error FFI converter
        IrohException.ErrorHandler,
    )

    
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `join`(`ticket`: DocTicket) : Doc {
        return uniffiRustCallAsync(
        callWithPointer {
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_join(
                it,
                FfiConverterTypeDocTicket.lower(`ticket`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
    )
    }
    
    
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `joinAndSubscribe`(`ticket`: DocTicket, `cb`: SubscribeCallback) : Doc {
        return uniffiRustCallAsync(
        callWithPointer {
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_join_and_subscribe(
                it,
                FfiConverterTypeDocTicket.lower(`ticket`),
                FfiConverterTypeSubscribeCallback.lower(`cb`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
    )
    }
    
    
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `list`() : List<NamespaceAndCapability> {
        // The whole list is returned in one buffer and lifted as a sequence.
        return uniffiRustCallAsync(
        callWithPointer {
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_list(
                it,
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterSequenceTypeNamespaceAndCapability.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
    )
    }
    
    
    /**
     * Returns null when no doc with the given id is available.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
    override suspend fun `open`(`id`: kotlin.String) : Doc? {
        // The result comes back in a buffer holding an optional value, and an empty one lifts to
        // null.
        return uniffiRustCallAsync(
        callWithPointer {
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_docs_open(
                it,
                FfiConverterString.lower(`id`),
            )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterOptionalTypeDoc.lift(it) },
        // Error FFI converter
        IrohException.ErrorHandler,
    )
    }
    
    
    
    
    companion object
    
}
