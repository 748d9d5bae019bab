/*
 * Writes CapabilityKind as a 1-based i32 ordinal.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeCapabilityKind: FfiConverterRustBuffer<CapabilityKind> {
    override fun read(buf: ByteBuffer) = try {
        // Zero or a value past the last constant throws the RuntimeException below.
        CapabilityKind.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CapabilityKind) = 4UL

    override fun write(value: CapabilityKind, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
