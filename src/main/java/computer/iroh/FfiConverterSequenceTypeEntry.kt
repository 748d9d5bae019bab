/*
 * Converts a list of Entry to and from a buffer as a 4-byte count followed by each Entry, encoded
 * by FfiConverterTypeEntry.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeEntry: FfiConverterRustBuffer<List<Entry>> {
    override fun read(buf: ByteBuffer): List<Entry> {
        val len = buf.getInt()
        return List<Entry>(len) {
            FfiConverterTypeEntry.read(buf)
        }
    }

    override fun allocationSize(value: List<Entry>): ULong {
        val sizeForLength = 4UL
        // For three entries of 10 bytes each, the total is 4 + 30 = 34.
        val sizeForItems = value.map { FfiConverterTypeEntry.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Entry>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeEntry.write(it, buf)
        }
    }
}
