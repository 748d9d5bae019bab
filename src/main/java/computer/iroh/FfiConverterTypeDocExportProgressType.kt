/*
 * Stores a DocExportProgressType as a 4-byte integer equal to its ordinal plus one, and maps such
 * an integer back.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocExportProgressType: FfiConverterRustBuffer<DocExportProgressType> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 selects the first constant, while 0 or any value past the last one throws.
        DocExportProgressType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DocExportProgressType) = 4UL

    override fun write(value: DocExportProgressType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
