/*
 * Defines how one Kotlin type crosses to and from the native library. lift and lower convert the
 * value passed directly in a call. read, write and allocationSize handle its serialized form
 * inside a shared byte buffer, so composite converters can chain them. The two default methods
 * connect the parts: one sizes a RustBuffer with allocationSize and fills it with write, and the
 * other decodes a RustBuffer with read and frees it.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * Moves a Kotlin value across the boundary: lift/lower for the value itself, read/write for its
 * serialized form inside a RustBuffer.
 */
public interface FfiConverter<KotlinType, FfiType> {
    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        // allocationSize may be an upper bound; for a string it counts 3 bytes per character.
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).also {
                it.order(java.nio.ByteOrder.BIG_ENDIAN)
            }
            write(value, bbuf)
            // Sets len to the bytes actually written. For example, the string "é" is allocated 4 +
            // 3 = 7 bytes, but write uses 4 + 2 = 6, so len is 6.
            rbuf.writeField("len", bbuf.position().toLong())
            return rbuf
        } catch (e: Throwable) {
            // Frees the buffer on any failure so a half-written allocation is not leaked, then
            // rethrows.
            RustBuffer.free(rbuf)
            throw e
        }
    }

    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            // Leftover bytes mean read consumed less than the writer produced, so the layouts
            // disagree.
            if (byteBuf.hasRemaining()) {
                throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            }
            return item
        } finally {
            // The buffer is freed whether decoding succeeds or throws.
            RustBuffer.free(rbuf)
        }
    }

    fun lift(value: FfiType): KotlinType

    fun lower(value: KotlinType): FfiType

    fun read(buf: ByteBuffer): KotlinType

    fun allocationSize(value: KotlinType): ULong

    fun write(value: KotlinType, buf: ByteBuffer)
}
