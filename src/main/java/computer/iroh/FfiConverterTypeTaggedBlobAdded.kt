/*
 * Serializes TaggedBlobAdded as hash, then format, then tag bytes, handing each field to its own
 * converter.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTaggedBlobAdded: FfiConverterRustBuffer<TaggedBlobAdded> {
    /**
     * Reads in the exact order write emits. The constructor arguments are positional, so swapping
     * these lines would feed fields to the wrong parameters.
     */
    override fun read(buf: ByteBuffer): TaggedBlobAdded {
        return TaggedBlobAdded(
            FfiConverterTypeHash.read(buf),
            FfiConverterTypeBlobFormat.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: TaggedBlobAdded) = (
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterTypeBlobFormat.allocationSize(value.`format`) +
            FfiConverterByteArray.allocationSize(value.`tag`)
    )

    override fun write(value: TaggedBlobAdded, buf: ByteBuffer) {
            FfiConverterTypeHash.write(value.`hash`, buf)
            FfiConverterTypeBlobFormat.write(value.`format`, buf)
            FfiConverterByteArray.write(value.`tag`, buf)
    }
}
