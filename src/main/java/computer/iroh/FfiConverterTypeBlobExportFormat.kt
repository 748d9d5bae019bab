/*
 * Encodes BlobExportFormat as a 4-byte integer holding its ordinal plus one, so the first constant
 * is written as 1.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobExportFormat: FfiConverterRustBuffer<BlobExportFormat> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 0 maps to index -1, and a value above the constant count also fails the lookup;
        // both become RuntimeException.
        BlobExportFormat.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: BlobExportFormat) = 4UL

    override fun write(value: BlobExportFormat, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
