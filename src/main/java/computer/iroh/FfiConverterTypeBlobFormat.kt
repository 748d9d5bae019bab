/*
 * Encodes BlobFormat as a 1-based i32; the first constant is written as 1.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobFormat: FfiConverterRustBuffer<BlobFormat> {
    override fun read(buf: ByteBuffer) = try {
        // An unknown value ends up in the catch below.
        BlobFormat.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: BlobFormat) = 4UL

    override fun write(value: BlobFormat, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
