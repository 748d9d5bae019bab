/*
 * Serializes a DownloadProgressAbort record as its single error string, leaving encoding, decoding
 * and sizing to FfiConverterString.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressAbort: FfiConverterRustBuffer<DownloadProgressAbort> {
    override fun read(buf: ByteBuffer): DownloadProgressAbort {
        return DownloadProgressAbort(
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size equals the string's encoded size, since error is the only field written.
     */
    override fun allocationSize(value: DownloadProgressAbort) = (
            FfiConverterString.allocationSize(value.`error`)
    )

    override fun write(value: DownloadProgressAbort, buf: ByteBuffer) {
            FfiConverterString.write(value.`error`, buf)
    }
}
