/*
 * Encodes a list of IncompleteBlobInfo as a 4-byte element count followed by each element, written
 * by FfiConverterTypeIncompleteBlobInfo; read reverses this.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeIncompleteBlobInfo: FfiConverterRustBuffer<List<IncompleteBlobInfo>> {
    override fun read(buf: ByteBuffer): List<IncompleteBlobInfo> {
        val len = buf.getInt()
        return List<IncompleteBlobInfo>(len) {
            FfiConverterTypeIncompleteBlobInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<IncompleteBlobInfo>): ULong {
        val sizeForLength = 4UL
        // The result must match the bytes that write emits, because both cover the 4-byte header
        // plus each item; an empty list yields 4.
        val sizeForItems = value.map { FfiConverterTypeIncompleteBlobInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<IncompleteBlobInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeIncompleteBlobInfo.write(it, buf)
        }
    }
}
