/*
 * Serializes an optional Doc as a presence byte plus, when present, FfiConverterTypeDoc's
 * encoding.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeDoc: FfiConverterRustBuffer<Doc?> {
    override fun read(buf: ByteBuffer): Doc? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDoc.read(buf)
    }

    /**
     * The size is the inner size plus 1 for the flag, which matches the extra byte that write puts
     * before the payload.
     */
    override fun allocationSize(value: Doc?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDoc.allocationSize(value)
        }
    }

    override fun write(value: Doc?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDoc.write(value, buf)
        }
    }
}
