/*
 * Stores a DocImportProgressType as a 4-byte integer equal to its ordinal plus one, and maps such
 * an integer back.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgressType: FfiConverterRustBuffer<DocImportProgressType> {
    override fun read(buf: ByteBuffer) = try {
        // A stored 1 selects the first constant, while 0 or any value past the last one throws.
        DocImportProgressType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DocImportProgressType) = 4UL

    override fun write(value: DocImportProgressType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
