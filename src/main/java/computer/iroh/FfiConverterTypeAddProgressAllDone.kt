/*
 * Serializes the record's fields back to back, with no field names or separators.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressAllDone: FfiConverterRustBuffer<AddProgressAllDone> {
    override fun read(buf: ByteBuffer): AddProgressAllDone {
        // Fields are read in the order hash, format, tag, and write must use the same order.
        return AddProgressAllDone(
            FfiConverterTypeHash.read(buf),
            FfiConverterTypeBlobFormat.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressAllDone) = (
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterTypeBlobFormat.allocationSize(value.`format`) +
            FfiConverterByteArray.allocationSize(value.`tag`)
    )

    override fun write(value: AddProgressAllDone, buf: ByteBuffer) {
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterTypeBlobFormat.write(value.`format`, buf)
        FfiConverterByteArray.write(value.`tag`, buf)
    }
}
