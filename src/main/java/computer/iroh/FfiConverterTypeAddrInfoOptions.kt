/*
 * Encodes AddrInfoOptions as a 4-byte integer equal to its ordinal plus one, so the first constant
 * becomes 1 and the second becomes 2.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeAddrInfoOptions: FfiConverterRustBuffer<AddrInfoOptions> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 0 or an out-of-range number fails the array lookup and is rethrown as
        // RuntimeException.
        AddrInfoOptions.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: AddrInfoOptions) = 4UL

    override fun write(value: AddrInfoOptions, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
