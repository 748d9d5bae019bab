/*
 * Converts CollectionInfo to and from a byte buffer by handling its four fields in one fixed
 * order: tag bytes, hash, total blob count and total blob size, with the last two each optional.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeCollectionInfo: FfiConverterRustBuffer<CollectionInfo> {
    override fun read(buf: ByteBuffer): CollectionInfo {
        // Fields must be read in the same order write puts them, because a swap would misread
        // every later field.
        return CollectionInfo(
            FfiConverterByteArray.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterOptionalULong.read(buf),
            FfiConverterOptionalULong.read(buf),
        )
    }

    /**
     * The size is the sum of the field sizes, and the hash always counts 8 bytes because it
     * travels as a pointer.
     */
    override fun allocationSize(value: CollectionInfo) = (
            FfiConverterByteArray.allocationSize(value.`tag`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterOptionalULong.allocationSize(value.`totalBlobsCount`) +
            FfiConverterOptionalULong.allocationSize(value.`totalBlobsSize`)
    )

    override fun write(value: CollectionInfo, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`tag`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterOptionalULong.write(value.`totalBlobsCount`, buf)
        FfiConverterOptionalULong.write(value.`totalBlobsSize`, buf)
    }
}
