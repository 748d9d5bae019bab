/*
 * Encodes DownloadProgressFoundLocal as child, hash, size and validRanges, in that order. Each
 * field goes to its own converter, and FfiConverterTypeRangeSpec handles the ranges.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressFoundLocal: FfiConverterRustBuffer<DownloadProgressFoundLocal> {
    /**
     * The order here mirrors write. child and size are both ULong, so reading them in another
     * order would swap them without failing; validRanges comes last.
     */
    override fun read(buf: ByteBuffer): DownloadProgressFoundLocal {
        return DownloadProgressFoundLocal(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeRangeSpec.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressFoundLocal) = (
            FfiConverterULong.allocationSize(value.`child`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterTypeRangeSpec.allocationSize(value.`validRanges`)
    )

    override fun write(value: DownloadProgressFoundLocal, buf: ByteBuffer) {
            FfiConverterULong.write(value.`child`, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
            FfiConverterULong.write(value.`size`, buf)
            FfiConverterTypeRangeSpec.write(value.`validRanges`, buf)
    }
}
