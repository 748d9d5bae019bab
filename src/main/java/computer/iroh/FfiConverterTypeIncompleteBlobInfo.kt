/*
 * Encodes IncompleteBlobInfo as two unsigned 64-bit values followed by a hash. Read and write use
 * one fixed field order, and allocationSize sums each field's encoded size.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeIncompleteBlobInfo: FfiConverterRustBuffer<IncompleteBlobInfo> {
    override fun read(buf: ByteBuffer): IncompleteBlobInfo {
        return IncompleteBlobInfo(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    override fun allocationSize(value: IncompleteBlobInfo): ULong {
        return (
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterULong.allocationSize(value.`expectedSize`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
        )
    }

    /**
     * Field order must match read: size, then expectedSize, then hash. Both ULongs share one
     * encoding, so swapping them would silently exchange their values.
     */
    override fun write(value: IncompleteBlobInfo, buf: ByteBuffer) {
        FfiConverterULong.write(value.`size`, buf)
        FfiConverterULong.write(value.`expectedSize`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
