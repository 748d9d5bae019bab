package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Iroh authors client.
 */
open class Authors: Disposable, AutoCloseable, AuthorsInterface {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        // The action holds only the pointer, not this, so registering it does not keep this object
        // reachable.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // The pointer property was just set to null, so the registered action has nothing to free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * This guarantees destroy() gives up the initial reference at most once, however often it or
     * close() is called.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // The free runs only if no call is in flight. Otherwise the last call to finish
                // frees the object.
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        // A second close() is a no-op because destroy() acts only once.
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // The counter starts at 1 for the owner's reference, and each in-flight call adds one.
            // For example, two concurrent calls raise it to 3. A value of 0 means the Rust object
            // has been freed, so no new call may start.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refusing at Long.MAX_VALUE keeps c + 1 from wrapping to a negative count that would
            // never reach 0 again.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh clone of the handle, not the stored pointer. The count stays
            // raised until the block returns.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If destroy() ran during this call, this call's decrement is the one that reaches
                // 0, so the free happens here, after the call instead of under it.
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer comes only from the NoPointer constructor, and in that case nothing
            // is freed.
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_authors(ptr, status)
                }
            }
        }
    }

    /**
     * For objects built with NoPointer, pointer!! throws here. This is how every method call on
     * such an object fails.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_authors(pointer!!, status)
        }
    }

    
    /**
     * Creates a new document author.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `create`(): AuthorId {
        // The poll, complete and free functions must use the variant that matches the FFI return
        // type. This method uses the pointer variant because the result is lifted from a pointer.
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_create(
                    it,
                    )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeAuthorId.lift(it) },
        
        // Error FFI converter
        IrohException.ErrorHandler,
        
    )
    }

    
    /**
     * Returns the default document author of this node.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `default`(): AuthorId {
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_default(
                    it,
                    )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeAuthorId.lift(it) },
        
        // Error FFI converter
        IrohException.ErrorHandler,
        
    )
    }

    
    /**
     * Deletes the given author by id.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `delete`(`author`: AuthorId)
        {
        // Delete returns nothing, so it uses the void future functions and lifts the result to
        // Unit.
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_delete(
                    it,
                    FfiConverterTypeAuthorId.lower(`author`),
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
    }

    
    /**
     * Exports the given author.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `export`(`author`: AuthorId): Author {
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_export(
                    it,
                    FfiConverterTypeAuthorId.lower(`author`),
                    )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeAuthor.lift(it) },
        
        // Error FFI converter
        IrohException.ErrorHandler,
        
    )
    }

    
    /**
     * Imports the given author.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `import`(`author`: Author): AuthorId {
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_import(
                    it,
                    FfiConverterTypeAuthor.lower(`author`),
                    )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeAuthorId.lift(it) },
        
        // Error FFI converter
        IrohException.ErrorHandler,
        
    )
    }

    
    /**
     * This has the same shape as import but calls a separate FFI entry point.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `importAuthor`(`author`: Author): AuthorId {
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_import_author(
                    it,
                    FfiConverterTypeAuthor.lower(`author`),
                    )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
        // lift function
        { FfiConverterTypeAuthorId.lift(it) },
        
        // Error FFI converter
        IrohException.ErrorHandler,
        
    )
    }

    
    /**
     * List all the AuthorIds that exist on this node.
     */
    @Throws(IrohException::class)@Suppress("ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")override suspend fun `list`(): List<AuthorId> {
        // The list comes back as a serialized buffer, so the rust_buffer future functions are used
        // and the sequence converter decodes it.
        return uniffiRustCallAsync(
            callWithPointer {
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_authors_list(
                    it,
                    )
        },
        { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
        { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
        { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
        // lift function
        { FfiConverterSequenceTypeAuthorId.lift(it) },
        
        // Error FFI converter
        IrohException.ErrorHandler,
        
    )
    }

    

    companion object
    
}
