/*
 * Reads and writes a nullable String behind a single flag byte, and hands the text itself to
 * FfiConverterString only when the flag is set.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalString: FfiConverterRustBuffer<String?> {
    override fun read(buf: ByteBuffer): String? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterString.read(buf)
    }

    /**
     * A null costs exactly 1 byte, the flag alone; otherwise the flag adds 1 to the string's own
     * size.
     */
    override fun allocationSize(value: String?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterString.allocationSize(value)
        }
    }

    override fun write(value: String?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterString.write(value, buf)
        }
    }
}
