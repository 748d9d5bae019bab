/*
 * Encodes DownloadProgressFound as id, child, hash and size, in that order. allocationSize sums
 * the four field sizes so the buffer can be sized before write.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressFound: FfiConverterRustBuffer<DownloadProgressFound> {
    /**
     * Reads must follow write's order exactly. id, child and size share the ULong encoding, so a
     * mismatch would put values in the wrong fields without any error.
     */
    override fun read(buf: ByteBuffer): DownloadProgressFound {
        return DownloadProgressFound(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressFound) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterULong.allocationSize(value.`child`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    override fun write(value: DownloadProgressFound, buf: ByteBuffer) {
            FfiConverterULong.write(value.`id`, buf)
            FfiConverterULong.write(value.`child`, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
            FfiConverterULong.write(value.`size`, buf)
    }
}
