/*
 * Wraps a native document handle and exposes its reads, writes, sharing, syncing and subscriptions
 * as suspend functions; id() is the only synchronous call. Each suspend method starts a native
 * future inside callWithPointer. It then hands that future to uniffiRustCallAsync, together with
 * the poll, complete and free functions for its result kind, a lift that turns the finished value
 * into a Kotlin type, and IrohException.ErrorHandler for failures. The wrapper's lifetime follows
 * a counter that starts at 1. Destroy or close drops that share, and the native object is freed
 * once the counter reaches 0.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A document: entries keyed by author and key, the newest per pair wins.
 */
open class Doc: Disposable, AutoCloseable {

    /**
     * Takes ownership of an existing handle and registers the clean action that frees it.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Stores a null pointer: the clean action then frees nothing, and any call through
     * uniffiClonePointer throws on pointer!!.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * One share for the wrapper plus one per running call; 0 means no new call may start.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    /**
     * wasDestroyed makes a second destroy a no-op. If a call is running, freeing waits for that
     * call's finally block.
     */
    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Synchronized on the wrapper so concurrent close calls run one at a time; destroy stays
     * idempotent either way.
     */
    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * Reserves a share before using the handle and releases it afterwards, so destroy from another
     * thread cannot free the object mid-call. Example: the counter is 1, a call starts and makes
     * it 2, destroy makes it 1, and when the call ends it reaches 0 and the handle is freed then.
     */
    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        do {
            val c = this.callCounter.get()
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            // Refuses a further increment at Long.MAX_VALUE instead of letting the count wrap
            // negative.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            // Passes a fresh clone from uniffiClonePointer instead of the stored pointer.
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * A nested class, so the registered action holds only the pointer and never the wrapper; a
     * null pointer is skipped.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_doc(ptr, status)
                }
            }
        }
    }

    /**
     * Requires a non-null pointer; a NoPointer wrapper throws NullPointerException here.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_doc(pointer!!, status)
        }
    }

    /**
     * Only the start call runs inside callWithPointer, so the counter share is released once the
     * future exists, not when it completes. Uses the void poll, complete and free functions and
     * lifts to Unit.
     */
    @Throws(IrohException::class)
    suspend fun `closeMe`() {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_close_me(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Lowers the author id and prefix bytes. The finished value is read through the u64 functions
     * and lifted by FfiConverterULong. The poll, complete and free functions and the lift must all
     * agree on this result kind, so changing the return type means changing all four.
     */
    @Throws(IrohException::class)
    suspend fun `delete`(`authorId`: AuthorId, `prefix`: kotlin.ByteArray): kotlin.ULong {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_delete(
                    thisPtr,
                    FfiConverterTypeAuthorId.lower(`authorId`),
                    FfiConverterByteArray.lower(`prefix`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_u64(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_u64(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_u64(future) },
            { FfiConverterULong.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * The callback is optional: a null cb is lowered through the optional converter. The result is
     * void.
     */
    @Throws(IrohException::class)
    suspend fun `exportFile`(`entry`: Entry, `path`: kotlin.String, `cb`: DocExportFileCallback?) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_export_file(
                    thisPtr,
                    FfiConverterTypeEntry.lower(`entry`),
                    FfiConverterString.lower(`path`),
                    FfiConverterOptionalTypeDocExportFileCallback.lower(`cb`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Returns an object, so it uses the pointer functions, and FfiConverterTypeDownloadPolicy.lift
     * wraps the finished pointer.
     */
    @Throws(IrohException::class)
    suspend fun `getDownloadPolicy`(): DownloadPolicy {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_get_download_policy(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            { FfiConverterTypeDownloadPolicy.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Lowers author, key and the includeEmpty flag in native parameter order. The result comes
     * back in a RustBuffer and lifts through the optional Entry converter, so it may be null.
     */
    @Throws(IrohException::class)
    suspend fun `getExact`(`author`: AuthorId, `key`: kotlin.ByteArray, `includeEmpty`: kotlin.Boolean): Entry? {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_get_exact(
                    thisPtr,
                    FfiConverterTypeAuthorId.lower(`author`),
                    FfiConverterByteArray.lower(`key`),
                    FfiConverterBoolean.lower(`includeEmpty`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterOptionalTypeEntry.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * The query is lowered once. Sequence results travel in a RustBuffer and lift to a List of
     * Entry.
     */
    @Throws(IrohException::class)
    suspend fun `getMany`(`query`: Query): List<Entry> {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_get_many(
                    thisPtr,
                    FfiConverterTypeQuery.lower(`query`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterSequenceTypeEntry.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Lowers the query the same way as getMany but lifts through the optional Entry converter, so
     * the result may be null rather than a list.
     */
    @Throws(IrohException::class)
    suspend fun `getOne`(`query`: Query): Entry? {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_get_one(
                    thisPtr,
                    FfiConverterTypeQuery.lower(`query`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterOptionalTypeEntry.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Lifts an optional sequence, so callers must handle a null result as well as the list; each
     * peer is a raw ByteArray.
     */
    @Throws(IrohException::class)
    suspend fun `getSyncPeers`(): List<kotlin.ByteArray>? {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_get_sync_peers(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterOptionalSequenceByteArray.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Synchronous and called without an error handler, so unlike every other method here it
     * declares no IrohException.
     */
    fun `id`(): kotlin.String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_id(it, status)
                }
            }
        )
    }

    /**
     * Lowers author, key, path, the inPlace flag and the optional callback in that order, which
     * must match the native parameter order. A null cb is allowed.
     */
    @Throws(IrohException::class)
    suspend fun `importFile`(`author`: AuthorId, `key`: kotlin.ByteArray, `path`: kotlin.String, `inPlace`: kotlin.Boolean, `cb`: DocImportFileCallback?) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_import_file(
                    thisPtr,
                    FfiConverterTypeAuthorId.lower(`author`),
                    FfiConverterByteArray.lower(`key`),
                    FfiConverterString.lower(`path`),
                    FfiConverterBoolean.lower(`inPlace`),
                    FfiConverterOptionalTypeDocImportFileCallback.lower(`cb`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Takes no arguments beyond the handle and uses the void functions, so success simply returns
     * Unit.
     */
    @Throws(IrohException::class)
    suspend fun `leave`() {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_leave(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Although all inputs are byte arrays, the result is a Hash object, so it uses the pointer
     * functions and FfiConverterTypeHash.lift.
     */
    @Throws(IrohException::class)
    suspend fun `setBytes`(`authorId`: AuthorId, `key`: kotlin.ByteArray, `value`: kotlin.ByteArray): Hash {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_set_bytes(
                    thisPtr,
                    FfiConverterTypeAuthorId.lower(`authorId`),
                    FfiConverterByteArray.lower(`key`),
                    FfiConverterByteArray.lower(`value`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            { FfiConverterTypeHash.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * The counterpart of getDownloadPolicy: it lowers the policy object and uses the void
     * functions, since nothing comes back.
     */
    @Throws(IrohException::class)
    suspend fun `setDownloadPolicy`(`policy`: DownloadPolicy) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_set_download_policy(
                    thisPtr,
                    FfiConverterTypeDownloadPolicy.lower(`policy`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Unlike setBytes, it passes an existing hash and a size instead of content bytes and returns
     * nothing, so it uses the void functions.
     */
    @Throws(IrohException::class)
    suspend fun `setHash`(`authorId`: AuthorId, `key`: kotlin.ByteArray, `hash`: Hash, `size`: kotlin.ULong) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_set_hash(
                    thisPtr,
                    FfiConverterTypeAuthorId.lower(`authorId`),
                    FfiConverterByteArray.lower(`key`),
                    FfiConverterTypeHash.lower(`hash`),
                    FfiConverterULong.lower(`size`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Lowers the mode and address options. The ticket comes back as an object, so it uses the
     * pointer functions and FfiConverterTypeDocTicket.lift.
     */
    @Throws(IrohException::class)
    suspend fun `share`(`mode`: ShareMode, `addrOptions`: AddrInfoOptions): DocTicket {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_share(
                    thisPtr,
                    FfiConverterTypeShareMode.lower(`mode`),
                    FfiConverterTypeAddrInfoOptions.lower(`addrOptions`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_pointer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_pointer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_pointer(future) },
            { FfiConverterTypeDocTicket.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Lowers the whole peer list through the NodeAddr sequence converter in one argument; the
     * result is void.
     */
    @Throws(IrohException::class)
    suspend fun `startSync`(`peers`: List<NodeAddr>) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_start_sync(
                    thisPtr,
                    FfiConverterSequenceTypeNodeAddr.lower(`peers`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    /**
     * OpenState travels in a RustBuffer, so it uses the rust_buffer functions and
     * FfiConverterTypeOpenState.lift.
     */
    @Throws(IrohException::class)
    suspend fun `status`(): OpenState {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_status(
                    thisPtr,
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_rust_buffer(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_rust_buffer(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_rust_buffer(future) },
            { FfiConverterTypeOpenState.lift(it) },
            IrohException.ErrorHandler,
        )
    }

    /**
     * Unlike the import and export callbacks, cb here is required. It is lowered with
     * FfiConverterTypeSubscribeCallback, and the call itself returns Unit.
     */
    @Throws(IrohException::class)
    suspend fun `subscribe`(`cb`: SubscribeCallback) {
        return uniffiRustCallAsync(
            callWithPointer { thisPtr ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_doc_subscribe(
                    thisPtr,
                    FfiConverterTypeSubscribeCallback.lower(`cb`),
                )
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            IrohException.ErrorHandler,
        )
    }

    companion object
}
