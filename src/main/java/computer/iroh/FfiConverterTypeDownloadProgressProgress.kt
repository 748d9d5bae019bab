/*
 * Converts DownloadProgressProgress to and from a byte buffer as two 8-byte unsigned longs: id,
 * then offset.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressProgress: FfiConverterRustBuffer<DownloadProgressProgress> {
    override fun read(buf: ByteBuffer): DownloadProgressProgress {
        return DownloadProgressProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Both fields are fixed at 8 bytes, so every value needs exactly 16 bytes.
     */
    override fun allocationSize(value: DownloadProgressProgress) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterULong.allocationSize(value.`offset`)
    )

    override fun write(value: DownloadProgressProgress, buf: ByteBuffer) {
        // The write order must mirror read; both fields are the same type, so a swap would go
        // unnoticed.
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterULong.write(value.`offset`, buf)
    }
}
