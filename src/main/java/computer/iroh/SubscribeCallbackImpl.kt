/*
 * Forwards LiveEvents from Kotlin to a SubscribeCallback held on the native side, through a handle
 * with a reference-counted lifetime. event starts a void native future inside callWithPointer and
 * awaits it with uniffiRustCallAsync. Failures are mapped through CallbackException.ErrorHandler,
 * matching the exception the interface declares. The cleanable frees the native object after
 * destroy or close, once no call is in flight.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A SubscribeCallback held by the native side.
 */
open class SubscribeCallbackImpl : Disposable, AutoCloseable, SubscribeCallback {

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // pointer is the null set just above, so the clean action has nothing to free.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    /**
     * Declared after the constructors, yet with no primary constructor their initializers still
     * run before either constructor body.
     */
    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    private val callCounter: AtomicLong = AtomicLong(1)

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
     * Holds a slot in callCounter for as long as block runs, so a concurrent destroy cannot free
     * the handle mid-call; a count of 0 means it was already freed, and the call is refused.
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

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_subscribecallback(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall() { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_subscribecallback(pointer!!, status)
        }
    }

    override suspend fun `event`(`event`: LiveEvent) {
        return uniffiRustCallAsync(
            callWithPointer {
                // event is lowered with FfiConverterTypeLiveEvent before it crosses into native
                // code.
                UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_method_subscribecallback_event(it, FfiConverterTypeLiveEvent.lower(`event`))
            },
            { future, callback, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_poll_void(future, callback, continuation) },
            { future, continuation -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_complete_void(future, continuation) },
            { future -> UniffiLib.INSTANCE.ffi_iroh_ffi_rust_future_free_void(future) },
            { Unit },
            CallbackException.ErrorHandler,
        )
    }

    companion object
}
