/*
 * Serializes a nullable byte array as a 0/1 tag byte, followed by the length-prefixed bytes when
 * present.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalByteArray : FfiConverterRustBuffer<ByteArray?> {
    override fun read(buf: ByteBuffer): ByteArray? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterByteArray.read(buf)
    }

    override fun allocationSize(value: ByteArray?): ULong {
        // For example, a present two-byte array needs 1 + 4 + 2 = 7 bytes.
        return if (value == null) 1UL else 1UL + FfiConverterByteArray.allocationSize(value)
    }

    override fun write(value: ByteArray?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterByteArray.write(value, buf)
        }
    }
}
