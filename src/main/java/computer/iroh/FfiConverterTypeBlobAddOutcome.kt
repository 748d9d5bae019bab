/*
 * Serializes BlobAddOutcome as four fields in fixed order: hash, format, size as an unsigned long,
 * and tag as bytes. Each field's own converter handles its encoding.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeBlobAddOutcome: FfiConverterRustBuffer<BlobAddOutcome> {
    override fun read(buf: ByteBuffer): BlobAddOutcome {
        // The arguments must stay in the order that write emits them, or every later field would
        // be decoded from the wrong bytes.
        return BlobAddOutcome(
            FfiConverterTypeHash.read(buf),
            FfiConverterTypeBlobFormat.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * Adds the sizes reported by each field's converter, so the total tracks tags of any length.
     */
    override fun allocationSize(value: BlobAddOutcome) = (
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterTypeBlobFormat.allocationSize(value.`format`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterByteArray.allocationSize(value.`tag`)
    )

    /**
     * The write order here must match the read order above.
     */
    override fun write(value: BlobAddOutcome, buf: ByteBuffer) {
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterTypeBlobFormat.write(value.`format`, buf)
        FfiConverterULong.write(value.`size`, buf)
        FfiConverterByteArray.write(value.`tag`, buf)
    }
}
