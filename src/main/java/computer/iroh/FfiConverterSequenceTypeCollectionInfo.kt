/*
 * Serializes a list of CollectionInfo as a 4-byte element count followed by each element in list
 * order, with FfiConverterTypeCollectionInfo handling the items; read and write must agree on this
 * layout.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeCollectionInfo: FfiConverterRustBuffer<List<CollectionInfo>> {
    override fun read(buf: ByteBuffer): List<CollectionInfo> {
        val len = buf.getInt()
        return List<CollectionInfo>(len) {
            FfiConverterTypeCollectionInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<CollectionInfo>): ULong {
        // The count always takes 4 bytes, so an empty list still sizes to 4.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeCollectionInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<CollectionInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeCollectionInfo.write(it, buf)
        }
    }
}
