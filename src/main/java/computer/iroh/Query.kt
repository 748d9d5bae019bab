/*
 * Wraps a native query object that is built only through the companion factories and read back
 * through limit and offset. Each factory lowers its arguments, such as an AuthorId, key bytes and
 * optional QueryOptions. It calls the matching native constructor with a status out-parameter and
 * lifts the returned handle into a Query. The readers go through callWithPointer, which holds a
 * call count while the native call uses a cloned handle. destroy or close gives up the object's
 * count, and the native free runs when no call is running.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Which entries Doc.getOne and Doc.getMany give, in which order.
 */
open class Query: Disposable, AutoCloseable {

    /**
     * Takes ownership of an existing native handle and registers its free with UniffiLib.CLEANER.
     */
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // Placeholder without a handle; cleanup finds null and frees nothing.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * 1 is the object's own share; every running call adds one, and 0 means freed.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    override fun destroy() {
        // Only the first destroy subtracts the object's share; a later one changes nothing.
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
            // A count of 0 means destroy already freed the handle, so the call is refused.
            if (c == 0L) {
                throw IllegalStateException("${this.javaClass.simpleName} object has already been destroyed")
            }
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this.javaClass.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        try {
            return block(this.uniffiClonePointer())
        } finally {
            // Example: the count is 2 with one call running, destroy makes it 1, and this
            // decrement makes it 0 and frees the handle.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_query(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        // pointer!! throws for a NoPointer instance.
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_query(pointer!!, status)
        }
    }

    /**
     * Lifted as an optional ULong; null comes back when the native side reports no limit.
     */
    fun `limit`(): kotlin.ULong? {
        return FfiConverterOptionalULong.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_query_limit(it, status)
                }
            }
        )
    }

    /**
     * Always present, unlike limit.
     */
    fun `offset`(): kotlin.ULong {
        return FfiConverterULong.lift(
            callWithPointer {
                uniffiRustCall() { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_query_offset(it, status)
                }
            }
        )
    }

    companion object {
        /**
         * opts may be null; it is lowered as an optional value for the native constructor.
         */
        fun `all`(`opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_all(FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }

        /**
         * Lowers the AuthorId and the optional opts; no typed error is declared, so native
         * failures surface only through uniffiRustCall.
         */
        fun `author`(`author`: AuthorId, `opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_author(FfiConverterTypeAuthorId.lower(`author`), FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }

        /**
         * Takes no QueryOptions, unlike the prefix form.
         */
        fun `authorKeyExact`(`author`: AuthorId, `key`: kotlin.ByteArray): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_author_key_exact(FfiConverterTypeAuthorId.lower(`author`), FfiConverterByteArray.lower(`key`), status)
            })
        }

        fun `authorKeyPrefix`(`author`: AuthorId, `prefix`: kotlin.ByteArray, `opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_author_key_prefix(FfiConverterTypeAuthorId.lower(`author`), FfiConverterByteArray.lower(`prefix`), FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }

        /**
         * The key bytes are lowered as a byte array together with the optional opts.
         */
        fun `keyExact`(`key`: kotlin.ByteArray, `opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_key_exact(FfiConverterByteArray.lower(`key`), FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }

        fun `keyPrefix`(`prefix`: kotlin.ByteArray, `opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_key_prefix(FfiConverterByteArray.lower(`prefix`), FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }

        /**
         * Same optional-opts handling as all.
         */
        fun `singleLatestPerKey`(`opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key(FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }

        /**
         * The exact-key form takes no options.
         */
        fun `singleLatestPerKeyExact`(`key`: kotlin.ByteArray): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key_exact(FfiConverterByteArray.lower(`key`), status)
            })
        }

        /**
         * Lowers the prefix bytes and then the optional opts, in that argument order.
         */
        fun `singleLatestPerKeyPrefix`(`prefix`: kotlin.ByteArray, `opts`: QueryOptions?): Query {
            return FfiConverterTypeQuery.lift(uniffiRustCall() { status ->
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_constructor_query_single_latest_per_key_prefix(FfiConverterByteArray.lower(`prefix`), FfiConverterOptionalTypeQueryOptions.lower(`opts`), status)
            })
        }
    }
}
