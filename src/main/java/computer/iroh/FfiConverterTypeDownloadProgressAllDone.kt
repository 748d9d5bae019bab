/*
 * Encodes DownloadProgressAllDone as three fields in a fixed order: bytesWritten, bytesRead, then
 * elapsed.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressAllDone: FfiConverterRustBuffer<DownloadProgressAllDone> {
    /**
     * Fields are read by position in the order write emits them. Both ULong fields use the same
     * encoding, so swapping the two reads would silently exchange bytesWritten and bytesRead.
     */
    override fun read(buf: ByteBuffer): DownloadProgressAllDone {
        return DownloadProgressAllDone(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterDuration.read(buf),
        )
    }

    override fun allocationSize(value: DownloadProgressAllDone) = (
            FfiConverterULong.allocationSize(value.`bytesWritten`) +
            FfiConverterULong.allocationSize(value.`bytesRead`) +
            FfiConverterDuration.allocationSize(value.`elapsed`)
    )

    override fun write(value: DownloadProgressAllDone, buf: ByteBuffer) {
            FfiConverterULong.write(value.`bytesWritten`, buf)
            FfiConverterULong.write(value.`bytesRead`, buf)
            FfiConverterDuration.write(value.`elapsed`, buf)
    }
}
