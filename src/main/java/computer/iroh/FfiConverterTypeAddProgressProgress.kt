/*
 * Serializes an AddProgressProgress record as two unsigned longs, id first and then offset; read,
 * write and allocationSize must all keep this same field order.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterTypeAddProgressProgress: FfiConverterRustBuffer<AddProgressProgress> {
    override fun read(buf: ByteBuffer): AddProgressProgress {
        // The positional arguments follow buffer order, so the first value read becomes id and the
        // second becomes offset.
        return AddProgressProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressProgress) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterULong.allocationSize(value.`offset`)
    )

    override fun write(value: AddProgressProgress, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        FfiConverterULong.write(value.`offset`, buf)
    }
}
