/*
 * Describes a natively allocated byte buffer to JNA, wraps the native calls that allocate and free
 * it, and offers a big-endian view over its bytes.
 */
package computer.iroh

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer

/**
 * A byte buffer owned by the native allocator; capacity, len and data match the native layout.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    @JvmField var capacity: Long = 0
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    /**
     * JNA marker subclasses: ByValue passes the struct itself across a call, ByReference passes a
     * pointer to it.
     */
    class ByValue : RustBuffer(), Structure.ByValue
    class ByReference : RustBuffer(), Structure.ByReference

    internal fun setValue(other: RustBuffer) {
        capacity = other.capacity
        len = other.len
        data = other.data
    }

    companion object {
        /**
         * Allocates through the native allocator inside uniffiRustCall, whose lambda receives the
         * call status; a null data pointer counts as failure and throws with the requested size.
         */
        internal fun alloc(size: ULong = 0UL) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_iroh_ffi_rustbuffer_alloc(size.toLong(), status)
        }.also {
            if (it.data == null) {
                throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=${size})")
            }
        }

        internal fun create(capacity: ULong, len: ULong, data: Pointer?): RustBuffer.ByValue {
            val buf = RustBuffer.ByValue()
            buf.capacity = capacity.toLong()
            buf.len = len.toLong()
            buf.data = data
            return buf
        }

        internal fun free(buf: RustBuffer.ByValue) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_iroh_ffi_rustbuffer_free(buf, status)
        }
    }

    @Suppress("TooGenericExceptionThrown")
    fun asByteBuffer(): ByteBuffer? =
        this.data?.getByteBuffer(0, this.len)?.also {
            it.order(java.nio.ByteOrder.BIG_ENDIAN)
        }
}
