/*
 * Encodes ShareMode as a 4-byte int equal to its ordinal plus one, for example the first constant
 * as 1.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeShareMode: FfiConverterRustBuffer<ShareMode> {
    override fun read(buf: ByteBuffer) = try {
        // An int of 0 or one past the constant count falls outside the array and is rethrown as a
        // RuntimeException.
        ShareMode.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ShareMode) = 4UL

    override fun write(value: ShareMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
