/*
 * Maps LiveEventType constants to 4-byte integers in a buffer using one-based ordinals.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeLiveEventType: FfiConverterRustBuffer<LiveEventType> {
    override fun read(buf: ByteBuffer) = try {
        // Wire values start at 1, so reading 1 yields values()[0]. Reading 0, or any value past
        // the last constant, indexes out of range and is rethrown as a RuntimeException.
        LiveEventType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: LiveEventType) = 4UL

    override fun write(value: LiveEventType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
