/*
 * Serializes a nullable UInt as a 0/1 tag byte followed by the value.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalUInt : FfiConverterRustBuffer<UInt?> {
    override fun read(buf: ByteBuffer): UInt? {
        if (buf.get().toInt() == 0) {
            return null
        }
        // Any nonzero tag is treated as present.
        return FfiConverterUInt.read(buf)
    }

    override fun allocationSize(value: UInt?): ULong {
        // A null value takes 1 byte; a present value takes 1 byte plus FfiConverterUInt's own
        // size.
        return if (value == null) 1UL else 1UL + FfiConverterUInt.allocationSize(value)
    }

    override fun write(value: UInt?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterUInt.write(value, buf)
        }
    }
}
