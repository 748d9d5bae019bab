/*
 * Stores a ContentStatus as a 4-byte integer equal to its ordinal plus one, and maps such an
 * integer back.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeContentStatus: FfiConverterRustBuffer<ContentStatus> {
    override fun read(buf: ByteBuffer) = try {
        // Subtracting one turns a stored 1 into index 0, and 0 or any value too large throws.
        ContentStatus.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: ContentStatus) = 4UL

    override fun write(value: ContentStatus, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
