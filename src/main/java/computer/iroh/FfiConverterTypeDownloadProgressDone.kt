/*
 * Encodes DownloadProgressDone as just its id, using FfiConverterULong for reading, writing and
 * sizing.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressDone: FfiConverterRustBuffer<DownloadProgressDone> {
    override fun read(buf: ByteBuffer): DownloadProgressDone {
        return DownloadProgressDone(
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The buffer space needed is only the id's size, because no other field is written.
     */
    override fun allocationSize(value: DownloadProgressDone) = (
            FfiConverterULong.allocationSize(value.`id`)
    )

    override fun write(value: DownloadProgressDone, buf: ByteBuffer) {
            FfiConverterULong.write(value.`id`, buf)
    }
}
