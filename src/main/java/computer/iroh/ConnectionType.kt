/*
 * Wraps a native connection-type handle and exposes the connection kind plus the details for that
 * kind. A counter starting at 1 counts the wrapper plus each running call. The native object is
 * freed once destroy and every running call have released their shares. type() gives the kind as a
 * ConnType, while asDirect, asRelay and asMixed return details as a string or a
 * ConnectionTypeMixed.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

open class ConnectionType : Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Reaching 0 means the handle is freed or being freed, and callWithPointer then refuses new
     * calls.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * Only the first call flips wasDestroyed, so repeated destroy or close releases the wrapper's
     * share once.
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

    /**
     * Spins on compare-and-set until it reserves a share. It throws if the object is already
     * destroyed or if the counter sits at Long.MAX_VALUE.
     */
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
            return block(this.uniffiClonePointer())
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    /**
     * Holds only the pointer, not the wrapper; a null pointer makes it a no-op.
     */
    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_connectiontype(ptr, status)
                }
            }
        }
    }

    /**
     * Each call receives this clone rather than the stored pointer itself.
     */
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_connectiontype(pointer!!, status)
        }
    }

    /**
     * The as* accessors pass IrohException.ErrorHandler, so native failures surface as
     * IrohException.
     */
    @Throws(IrohException::class)
    fun asDirect(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connectiontype_as_direct(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class)
    fun asMixed(): ConnectionTypeMixed {
        return FfiConverterTypeConnectionTypeMixed.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connectiontype_as_mixed(it, status)
                }
            }
        )
    }

    @Throws(IrohException::class)
    fun asRelay(): String {
        return FfiConverterString.lift(
            callWithPointer {
                uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connectiontype_as_relay(it, status)
                }
            }
        )
    }

    /**
     * Uses plain uniffiRustCall with no error type, so unlike the as* accessors it declares no
     * IrohException.
     */
    fun type(): ConnType {
        return FfiConverterTypeConnType.lift(
            callWithPointer {
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_connectiontype_type(it, status)
                }
            }
        )
    }

    companion object
}
