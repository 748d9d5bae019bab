/*
 * Carries BlobExportMode as an i32 equal to its ordinal plus one.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobExportMode: FfiConverterRustBuffer<BlobExportMode> {
    override fun read(buf: ByteBuffer) = try {
        // A value of 0, or one past the last constant, falls outside the array and becomes a
        // RuntimeException.
        BlobExportMode.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: BlobExportMode) = 4UL

    override fun write(value: BlobExportMode, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
