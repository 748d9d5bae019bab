/*
 * Serializes LinkAndName with the name string first and the link hash second. Read passes the
 * decoded values to the constructor by position, so that parameter order must match.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeLinkAndName: FfiConverterRustBuffer<LinkAndName> {
    override fun read(buf: ByteBuffer): LinkAndName {
        return LinkAndName(
            FfiConverterString.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    override fun allocationSize(value: LinkAndName): ULong {
        return (
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterTypeHash.allocationSize(value.`link`)
        )
    }

    /**
     * Writes name then link, the order read expects.
     */
    override fun write(value: LinkAndName, buf: ByteBuffer) {
        FfiConverterString.write(value.`name`, buf)
        FfiConverterTypeHash.write(value.`link`, buf)
    }
}
