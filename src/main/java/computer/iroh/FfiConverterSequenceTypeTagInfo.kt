/*
 * Sequences TagInfo lists as an int count followed by the FfiConverterTypeTagInfo encoding of each
 * tag, in order, for both read and write.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeTagInfo : FfiConverterRustBuffer<List<TagInfo>> {
    override fun read(buf: ByteBuffer): List<TagInfo> {
        val len = buf.getInt()
        return List<TagInfo>(len) {
            FfiConverterTypeTagInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<TagInfo>): ULong {
        val sizeForLength = 4UL
        // An empty list sums to zero, so its size is just the 4 count bytes.
        val sizeForItems = value.map { FfiConverterTypeTagInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<TagInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeTagInfo.write(it, buf)
        }
    }
}
