/*
 * Converts RangeSpec to and from its native pointer. lower takes the pointer from
 * uniffiClonePointer, and lift wraps a pointer in a new RangeSpec. Inside a ByteBuffer the pointer
 * travels as an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeRangeSpec: FfiConverter<RangeSpec, Pointer> {
    override fun lower(value: RangeSpec): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): RangeSpec {
        return RangeSpec(value)
    }

    override fun read(buf: ByteBuffer): RangeSpec {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This must equal the width of the long that write puts.
     */
    override fun allocationSize(value: RangeSpec) = 8UL

    override fun write(value: RangeSpec, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
