/*
 * Converts DocExportProgressFound to and from a byte buffer as id, hash, size and outpath, in that
 * fixed order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocExportProgressFound: FfiConverterRustBuffer<DocExportProgressFound> {
    override fun read(buf: ByteBuffer): DocExportProgressFound {
        // Two unsigned longs sit on either side of the hash, so a misordered read would silently
        // swap id and size.
        return DocExportProgressFound(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The three fixed fields take 8 bytes each, 24 in all, because the hash counts 8 as a pointer;
     * the outpath string adds its encoded size.
     */
    override fun allocationSize(value: DocExportProgressFound) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`size`) +
            FfiConverterString.allocationSize(value.`outpath`)
    )

    /**
     * Writing the hash clones its native handle through the hash converter's lower.
     */
    override fun write(value: DocExportProgressFound, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterULong.write(value.`size`, buf)
        FfiConverterString.write(value.`outpath`, buf)
    }
}
