/*
 * Handles a list of Hash values as a 4-byte count followed by each Hash, encoded by
 * FfiConverterTypeHash.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeHash: FfiConverterRustBuffer<List<Hash>> {
    override fun read(buf: ByteBuffer): List<Hash> {
        val len = buf.getInt()
        return List<Hash>(len) {
            FfiConverterTypeHash.read(buf)
        }
    }

    override fun allocationSize(value: List<Hash>): ULong {
        val sizeForLength = 4UL
        // The size is summed item by item rather than taken as the count times one fixed size.
        val sizeForItems = value.map { FfiConverterTypeHash.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<Hash>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeHash.write(it, buf)
        }
    }
}
