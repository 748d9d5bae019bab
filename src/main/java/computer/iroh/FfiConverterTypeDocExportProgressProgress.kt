/*
 * Converts DocExportProgressProgress to and from a byte buffer as two 8-byte unsigned longs: id,
 * then offset.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocExportProgressProgress: FfiConverterRustBuffer<DocExportProgressProgress> {
    override fun read(buf: ByteBuffer): DocExportProgressProgress {
        return DocExportProgressProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Both fields are fixed at 8 bytes, so every value needs exactly 16 bytes.
     */
    override fun allocationSize(value: DocExportProgressProgress) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterULong.allocationSize(value.`offset`)
    )

    override fun write(value: DocExportProgressProgress, buf: ByteBuffer) {
        // The write order must match read, because both fields share one type and a swap would go
        // unnoticed.
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterULong.write(value.`offset`, buf)
    }
}
