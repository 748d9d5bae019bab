/*
 * Wraps a native gossip event handle. Every accessor goes through the private get helper, which
 * runs one native call inside callWithPointer and lifts the returned RustBuffer with the given
 * converter. So a new accessor needs only a converter and a native function. callWithPointer keeps
 * callCounter raised during the call, so destroy or close frees the handle through the cleanable
 * only after running calls end.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * One gossip event; [type] says which as_* accessor holds its data.
 */
open class Message : Disposable, AutoCloseable {

    protected val pointer: Pointer?
    protected val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed: AtomicBoolean = AtomicBoolean(false)
    /**
     * Starts at 1 for the own reference, which destroy or close drops once.
     */
    private val callCounter: AtomicLong = AtomicLong(1)

    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        this.pointer = null
        // pointer reads null here, so the clean action frees nothing and every accessor throws
        // NullPointerException from uniffiClonePointer.
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    override fun destroy() {
        if (this.wasDestroyed.compareAndSet(false, true)) {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    @Synchronized
    override fun close() {
        this.destroy()
    }

    /**
     * A destroy racing with this loop either lets the loop see zero first or waits for this call's
     * decrement before freeing.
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
            if (this.callCounter.compareAndSet(c, c + 1L)) {
                break
            }
        } while (true)
        try {
            return block(this.uniffiClonePointer())
        } finally {
            if (callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    private class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_free_message(ptr, status)
                }
            }
        }
    }

    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_clone_message(pointer!!, status)
        }
    }

    /**
     * call must take the handle and a status and return a RustBuffer. lift decodes that buffer
     * into T after callWithPointer has given its count back.
     */
    private fun <T> get(lift: (RustBuffer.ByValue) -> T, call: (Pointer, UniffiRustCallStatus) -> RustBuffer.ByValue): T =
        lift(callWithPointer { ptr -> uniffiRustCall { status -> call(ptr, status) } })

    fun type(): MessageType = get(FfiConverterTypeMessageType::lift, UniffiLib.INSTANCE::uniffi_iroh_ffi_fn_method_message_type)

    /**
     * The node id of the new neighbour.
     */
    fun asNeighborUp(): String = get(FfiConverterString::lift, UniffiLib.INSTANCE::uniffi_iroh_ffi_fn_method_message_as_neighbor_up)

    fun asNeighborDown(): String = get(FfiConverterString::lift, UniffiLib.INSTANCE::uniffi_iroh_ffi_fn_method_message_as_neighbor_down)

    /**
     * MessageContent is decoded from the buffer into a plain data class, so it stays usable after
     * this Message is destroyed.
     */
    fun asReceived(): MessageContent = get(FfiConverterTypeMessageContent::lift, UniffiLib.INSTANCE::uniffi_iroh_ffi_fn_method_message_as_received)

    /**
     * The node ids of the neighbours at the time of joining.
     */
    fun asJoined(): List<String> = get(FfiConverterSequenceString::lift, UniffiLib.INSTANCE::uniffi_iroh_ffi_fn_method_message_as_joined)

    fun asError(): String = get(FfiConverterString::lift, UniffiLib.INSTANCE::uniffi_iroh_ffi_fn_method_message_as_error)
}
