/*
 * Encodes LogLevel as a 4-byte integer equal to its ordinal plus one, so the first constant is
 * written as 1.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeLogLevel: FfiConverterRustBuffer<LogLevel> {
    override fun read(buf: ByteBuffer) = try {
        // A stored value outside 1 to the constant count indexes out of range, and the catch turns
        // that into a RuntimeException.
        LogLevel.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: LogLevel) = 4UL

    override fun write(value: LogLevel, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
