/*
 * Encodes a FilterKind list as its size in 4 bytes, then every element in list order through
 * FfiConverterTypeFilterKind.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeFilterKind: FfiConverterRustBuffer<List<FilterKind>> {
    override fun read(buf: ByteBuffer): List<FilterKind> {
        val len = buf.getInt()
        return List<FilterKind>(len) {
            FfiConverterTypeFilterKind.read(buf)
        }
    }

    override fun allocationSize(value: List<FilterKind>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeFilterKind.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<FilterKind>, buf: ByteBuffer) {
        // The count goes first so that read knows how many elements follow; writing the items
        // before it would break decoding.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeFilterKind.write(it, buf)
        }
    }
}
