/*
 * Serializes TagInfo field by field into a shared buffer: name bytes, then format, then hash, each
 * through its own converter. read, write and allocationSize must list the fields in this same
 * order, or decoding misaligns every later field.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTagInfo: FfiConverterRustBuffer<TagInfo> {
    override fun read(buf: ByteBuffer): TagInfo {
        return TagInfo(
            FfiConverterByteArray.read(buf),
            FfiConverterTypeBlobFormat.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    override fun allocationSize(value: TagInfo) = (
            FfiConverterByteArray.allocationSize(value.`name`) +
            FfiConverterTypeBlobFormat.allocationSize(value.`format`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: TagInfo, buf: ByteBuffer) {
            FfiConverterByteArray.write(value.`name`, buf)
            FfiConverterTypeBlobFormat.write(value.`format`, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
