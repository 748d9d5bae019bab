/*
 * Converts DocImportProgressProgress to and from a byte buffer as two 8-byte unsigned longs: id,
 * then offset.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgressProgress: FfiConverterRustBuffer<DocImportProgressProgress> {
    override fun read(buf: ByteBuffer): DocImportProgressProgress {
        return DocImportProgressProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Both fields are fixed at 8 bytes, so every value takes exactly 16 bytes.
     */
    override fun allocationSize(value: DocImportProgressProgress) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterULong.allocationSize(value.`offset`)
    )

    override fun write(value: DocImportProgressProgress, buf: ByteBuffer) {
        // The write order must mirror read; both fields share one type, so a swap would pass
        // unnoticed.
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterULong.write(value.`offset`, buf)
    }
}
