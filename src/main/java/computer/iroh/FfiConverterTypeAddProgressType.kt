/*
 * Encodes AddProgressType as a 4-byte integer holding its ordinal plus one, so the first constant
 * is written as 1.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeAddProgressType: FfiConverterRustBuffer<AddProgressType> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 0 gives index -1, and a number past the last constant also overflows the array;
        // both are rethrown as RuntimeException.
        AddProgressType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AddProgressType) = 4UL

    override fun write(value: AddProgressType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
