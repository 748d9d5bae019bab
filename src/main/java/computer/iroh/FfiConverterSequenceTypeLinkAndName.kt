/*
 * Encodes a list of LinkAndName as a 4-byte count followed by each element in order, with
 * FfiConverterTypeLinkAndName handling every element; read expects exactly this layout.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeLinkAndName : FfiConverterRustBuffer<List<LinkAndName>> {
    override fun read(buf: ByteBuffer): List<LinkAndName> {
        val len = buf.getInt()
        return List<LinkAndName>(len) {
            FfiConverterTypeLinkAndName.read(buf)
        }
    }

    override fun allocationSize(value: List<LinkAndName>): ULong {
        // Entries of 10 and 12 bytes give 4 + 22 = 26.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeLinkAndName.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<LinkAndName>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeLinkAndName.write(it, buf)
        }
    }
}
