/*
 * Converts DocImportProgressFound to and from a byte buffer as id, name and size, in that order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgressFound: FfiConverterRustBuffer<DocImportProgressFound> {
    override fun read(buf: ByteBuffer): DocImportProgressFound {
        // The string sits between two unsigned longs, so the read order must mirror write exactly
        // or id and size would swap.
        return DocImportProgressFound(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The fixed part is 8 plus 8 bytes, 16 in all, plus the name string's encoded size.
     */
    override fun allocationSize(value: DocImportProgressFound) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    override fun write(value: DocImportProgressFound, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterULong.write(value.`size`, buf)
    }
}
