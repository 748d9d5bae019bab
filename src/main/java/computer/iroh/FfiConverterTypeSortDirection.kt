/*
 * Maps SortDirection to a 4-byte int one higher than its ordinal, so ordinal 1 is written as 2;
 * read subtracts one, and an out-of-range int becomes a RuntimeException.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeSortDirection: FfiConverterRustBuffer<SortDirection> {
    override fun read(buf: ByteBuffer) = try {
        SortDirection.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SortDirection) = 4UL

    override fun write(value: SortDirection, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
