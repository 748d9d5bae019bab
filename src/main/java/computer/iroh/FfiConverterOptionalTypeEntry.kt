/*
 * Moves a nullable Entry through a buffer with a 0/1 presence byte placed ahead of
 * FfiConverterTypeEntry's encoding.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeEntry: FfiConverterRustBuffer<Entry?> {
    override fun read(buf: ByteBuffer): Entry? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeEntry.read(buf)
    }

    /**
     * For example, null needs 1 byte, and an Entry whose encoding takes n bytes needs n + 1.
     */
    override fun allocationSize(value: Entry?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeEntry.allocationSize(value)
        }
    }

    override fun write(value: Entry?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeEntry.write(value, buf)
        }
    }
}
