/*
 * Reads and writes SortBy as a 4-byte int equal to its ordinal plus one; read turns 0, or any
 * value past the constant count, into a RuntimeException.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeSortBy: FfiConverterRustBuffer<SortBy> {
    override fun read(buf: ByteBuffer) = try {
        SortBy.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SortBy) = 4UL

    override fun write(value: SortBy, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
