/*
 * Serializes the record's fields in the order id, name, size.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressFound: FfiConverterRustBuffer<AddProgressFound> {
    override fun read(buf: ByteBuffer): AddProgressFound {
        return AddProgressFound(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressFound) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterString.allocationSize(value.`name`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    override fun write(value: AddProgressFound, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterString.write(value.`name`, buf)
        FfiConverterULong.write(value.`size`, buf)
    }
}
