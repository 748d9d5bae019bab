/*
 * Serializes the record as the id followed by the hash.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressDone: FfiConverterRustBuffer<AddProgressDone> {
    override fun read(buf: ByteBuffer): AddProgressDone {
        // The order must match write below, or every field after the first would be misread.
        return AddProgressDone(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressDone) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: AddProgressDone, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
