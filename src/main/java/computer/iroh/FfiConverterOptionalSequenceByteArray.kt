/*
 * Encodes a nullable list of byte arrays as a one-byte flag, 0 for null and 1 otherwise, followed
 * by FfiConverterSequenceByteArray's encoding of the list.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalSequenceByteArray: FfiConverterRustBuffer<List<ByteArray>?> {
    override fun read(buf: ByteBuffer): List<ByteArray>? {
        // Any nonzero flag counts as present, so only an exact 0 yields null.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterSequenceByteArray.read(buf)
    }

    override fun allocationSize(value: List<ByteArray>?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterSequenceByteArray.allocationSize(value)
        }
    }

    override fun write(value: List<ByteArray>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterSequenceByteArray.write(value, buf)
        }
    }
}
