/*
 * Converts SetTagOption objects to and from native pointers; write stores the pointer from lower
 * as one long, and read wraps a long back through lift.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeSetTagOption: FfiConverter<SetTagOption, Pointer> {
    override fun lower(value: SetTagOption): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): SetTagOption {
        return SetTagOption(value)
    }

    override fun read(buf: ByteBuffer): SetTagOption {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: SetTagOption) = 8UL

    override fun write(value: SetTagOption, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
