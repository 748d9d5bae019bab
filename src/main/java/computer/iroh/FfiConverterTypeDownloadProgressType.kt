/*
 * Stores a DownloadProgressType as a 4-byte integer equal to its ordinal plus one, and turns such
 * an integer back into the constant.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressType: FfiConverterRustBuffer<DownloadProgressType> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 gives the first constant, while 0 or any value past the last one throws.
        DownloadProgressType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DownloadProgressType) = 4UL

    override fun write(value: DownloadProgressType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
