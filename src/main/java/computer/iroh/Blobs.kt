package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Client to the iroh-blobs service.
 */
@Suppress("NAME_SHADOWING")
open class Blobs: Disposable, AutoCloseable, BlobsInterface
{

    // The clean action holds the raw pointer. It is run either by clean(), once the count reaches
    // 0, or by the cleaner once this object becomes unreachable without destroy() having been
    // called.
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // No native object exists, so the pointer stays null. Any method that reaches
        // uniffiClonePointer then fails on the non-null assertion.
        this.pointer = null
        // This `pointer` is the property just set to null, not the constructor parameter. The
        // registered action therefore has nothing to free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    // The pointer is null only for objects built with NoPointer.
    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // The count starts at 1 for the owner's own reference, and each call in progress adds one. The
    // native object is freed when the count reaches 0. For example, after creation it is 1; two
    // overlapping calls raise it to 3; destroy() drops it to 2; the calls then finish, taking it
    // to 1 and then 0, and the last of them runs the clean-up.
    private val callCounter = AtomicLong(1)

    // Only the first call passes the compare-and-set, so repeated calls from close() or elsewhere
    // decrement the count at most once. Freeing waits until every call in progress has finished.
    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // This is reached only when no call holds the count. callWithPointer refuses to
                // raise the count from 0, so this path runs once per object.
                cleanable.clean()
            }
        }
    }

    // close() forwards to destroy(), so `use { }` blocks release the native object. Later calls
    // then throw IllegalStateException.
    @Synchronized
    override fun close() {
        this.destroy()
    }

    // Every native method goes through here, so the handle cannot be freed while a call uses it.
    // After destroy() has taken effect, this throws IllegalStateException instead of running the
    // block.
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            // A count of 0 means the owner's reference is gone and the free has run or is running.
            // The loop must not raise it from 0, or a call could use a handle that is being freed.
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Refusing at Long.MAX_VALUE keeps c + 1 from wrapping to a negative count. A negative
            // count would never reach 0, so the object would never be freed.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block receives a clone made while the count is held. Cloning reads this.pointer,
            // which therefore cannot be freed between the check above and the clone.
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
        /**
         * The pointer can be null only for the NoPointer constructor. In that case there is no
         * native object, and the free is skipped.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_blobs(ptr, status)
                }
            }
        }
    }

    // This throws NullPointerException for an object built with NoPointer. It is called from
    // callWithPointer, so the count is already held.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_blobs(pointer!!, status)
        }
    }

    /**
     * Import some bytes
     * @param [bytes] The bytes to import
     * @return Outcome of a blob add operation.
     */
    @Throws(IrohException::class) override suspend fun `addBytes`(`bytes`: kotlin.ByteArray): BlobAddOutcome {
        // callWithPointer holds the count only while the native call that creates the future runs.
        // Its block returns the future handle before uniffiRustCallAsync awaits it, so the count
        // is already released during the await. The poll, complete and free calls must use the
        // same result type (rust_buffer here) as the lift function. Using another type's set would
        // read the result with the wrong layout.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_add_bytes(
                    thisPtr,
                    FfiConverterByteArray.lower(`bytes`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeBlobAddOutcome.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Import some bytes and assign them a name in one go
     * @param [bytes] The bytes to import
     * @param [name] The name to assign the bytes
     * @return Outcome of a blob add operation.
     */
    @Throws(IrohException::class) override suspend fun `addBytesNamed`(`bytes`: kotlin.ByteArray, `name`: kotlin.String): BlobAddOutcome {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_add_bytes_named(
                    thisPtr,
                    FfiConverterByteArray.lower(`bytes`),
                    FfiConverterString.lower(`name`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeBlobAddOutcome.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Add a blob from a path on the node.
     * @param [path] The path to the data to provide.
     *  This should be an absolute path valid for the file system on which
     * the node runs.
     * @param [inPlace] Whether to share the data in place instead of copying it into the store.
     * @param [tag]
     * @param [wrap]
     * @param [cb]
     */
    @Throws(IrohException::class) override suspend fun `addFromPath`(`path`: kotlin.String, `inPlace`: kotlin.Boolean, `tag`: SetTagOption, `wrap`: WrapOption, `cb`: AddCallback) {
        // Progress is reported through cb rather than a return value, so this uses the void future
        // functions and lifts to Unit. The path is read on the node, not by this process.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_add_from_path(
                    thisPtr,
                    FfiConverterString.lower(`path`),
                    FfiConverterBoolean.lower(`inPlace`),
                    FfiConverterTypeSetTagOption.lower(`tag`),
                    FfiConverterTypeWrapOption.lower(`wrap`),
                    FfiConverterTypeAddCallback.lower(`cb`),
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
     * Create a collection from already existing blobs.
     * @param [collection] Blobs that will be added to the [`Collection`].
     * @param [tag] Tag to tag the collection with.
     * @param [tagsToDelete] Tags of blobs to delete together with this addition.
     * @return The hash and tag of the created collection.
     */
    @Throws(IrohException::class) override suspend fun `createCollection`(`collection`: Collection, `tag`: SetTagOption, `tagsToDelete`: List<kotlin.String>): HashAndTag {
        // tagsToDelete is sent as a serialized list of strings. An empty list is still lowered and
        // sent.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_create_collection(
                    thisPtr,
                    FfiConverterTypeCollection.lower(`collection`),
                    FfiConverterTypeSetTagOption.lower(`tag`),
                    FfiConverterSequenceString.lower(`tagsToDelete`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterTypeHashAndTag.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Delete a blob.
     * @param [hash]
     */
    @Throws(IrohException::class) override suspend fun `deleteBlob`(`hash`: Hash) {
        // Nothing is returned on success, so this uses the void future functions. A failure
        // arrives as IrohException through the error handler.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_delete_blob(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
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
     * Download a blob from another node and add it to the local database.
     * @param [hash]
     * @param [opts]
     * @param [cb]
     */
    @Throws(IrohException::class) override suspend fun `download`(`hash`: Hash, `opts`: BlobDownloadOptions, `cb`: DownloadCallback) {
        // Progress and events go to cb. The suspend call itself returns Unit once the native
        // future completes.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_download(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                    FfiConverterTypeBlobDownloadOptions.lower(`opts`),
                    FfiConverterTypeDownloadCallback.lower(`cb`),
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
     * Write a blob by hash to the provided path.
     * @param [hash]
     * @param [destination] The path to which to export the data, should be an absolute path valid for the file system on which
     * the node runs.
     * @param [format] Set the export format.
     * @param [mode] The mode of exporting.
     */
    @Throws(IrohException::class) override suspend fun `export`(`hash`: Hash, `destination`: kotlin.String, `format`: BlobExportFormat, `mode`: BlobExportMode) {
        // destination is resolved on the node's file system. format and mode are lowered as
        // separate values.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_export(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                    FfiConverterString.lower(`destination`),
                    FfiConverterTypeBlobExportFormat.lower(`format`),
                    FfiConverterTypeBlobExportMode.lower(`mode`),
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
     * Get a collection
     * @param [hash] The hash of the blob
     * @return The [`Collection`] identified by `hash`.
     */
    @Throws(IrohException::class) override suspend fun `getCollection`(`hash`: Hash): Collection {
        // Collection comes back as an object handle, so this uses the pointer future functions
        // rather than rust_buffer.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_get_collection(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypeCollection.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Check if a blob is completely stored on the node.
     * @param [hash]
     */
    @Throws(IrohException::class) override suspend fun `has`(`hash`: Hash): kotlin.Boolean {
        // A Boolean crosses the boundary as an i8, so this uses the i8 future functions and
        // FfiConverterBoolean lifts the result.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_has(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_i8(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_i8(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_i8(future) },
            // lift function
            { FfiConverterBoolean.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * List all complete blobs.
     */
    @Throws(IrohException::class) override suspend fun `list`(): List<Hash> {
        // The result is a serialized sequence, so an empty store yields an empty list rather than
        // an error.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_list(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterSequenceTypeHash.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * List all collections.
     */
    @Throws(IrohException::class) override suspend fun `listCollections`(): List<CollectionInfo> {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_list_collections(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterSequenceTypeCollectionInfo.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * List all incomplete (partial) blobs.
     */
    @Throws(IrohException::class) override suspend fun `listIncomplete`(): List<IncompleteBlobInfo> {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_list_incomplete(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterSequenceTypeIncompleteBlobInfo.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Read the bytes of a single blob at `offset` for length `len`.
     * @param [hash]
     * @param [offset]
     * @param [len]
     */
    @Throws(IrohException::class) override suspend fun `readAtToBytes`(`hash`: Hash, `offset`: kotlin.ULong, `len`: ReadAtLen): kotlin.ByteArray {
        // offset is unsigned and passed as ULong. How much is read is described by ReadAtLen, not
        // a plain number.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_read_at_to_bytes(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                    FfiConverterULong.lower(`offset`),
                    FfiConverterTypeReadAtLen.lower(`len`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterByteArray.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Read all bytes of a single blob.
     * @param [hash]
     */
    @Throws(IrohException::class) override suspend fun `readToBytes`(`hash`: Hash): kotlin.ByteArray {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_read_to_bytes(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            // lift function
            { FfiConverterByteArray.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Create a blob ticket
     * @param [hash] The hash to share
     * @param [blobFormat] Whether to share the blob as a file or a collection
     * @param [ticketOptions] Options to configure the address(es)
     * included in the ticket.
     */
    @Throws(IrohException::class) override suspend fun `share`(`hash`: Hash, `blobFormat`: BlobFormat, `ticketOptions`: AddrInfoOptions): BlobTicket {
        // BlobTicket is returned as an object handle, so this uses the pointer future functions.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_share(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                    FfiConverterTypeBlobFormat.lower(`blobFormat`),
                    FfiConverterTypeAddrInfoOptions.lower(`ticketOptions`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypeBlobTicket.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Read the size of a single blob.
     * @param [hash]
     * @return The size of the blob.
     */
    @Throws(IrohException::class) override suspend fun `size`(`hash`: Hash): kotlin.ULong {
        // The size comes back as a raw u64 and is lifted to ULong, so sizes above Long.MAX_VALUE
        // stay positive.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_size(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_u64(future) },
            // lift function
            { FfiConverterULong.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Check the storage status of a blob on this node
     * @param [hash]
     */
    @Throws(IrohException::class) override suspend fun `status`(`hash`: Hash): BlobStatus {
        // BlobStatus is lifted from a pointer result, matching the pointer poll, complete and free
        // functions.
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_status(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            // lift function
            { FfiConverterTypeBlobStatus.lift(it) },
            // Error FFI converter
            IrohException.ErrorHandler,
        )
    }


    /**
     * Write a blob by hash to a path on the local node.
     * @param [hash]
     * @param [path] The path to which this entry should be written.
     */
    @Throws(IrohException::class) override suspend fun `writeToPath`(`hash`: Hash, `path`: kotlin.String) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_blobs_write_to_path(
                    thisPtr,
                    FfiConverterTypeHash.lower(`hash`),
                    FfiConverterString.lower(`path`),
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



    // The empty companion object gives callers a place to attach extension functions to
    // Blobs.Companion.
    companion object
}
