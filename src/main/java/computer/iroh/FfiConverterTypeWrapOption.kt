/*
 * Carries WrapOption objects across the native boundary as 8-byte pointers: lowering clones the
 * native handle and lifting wraps a pointer in a new WrapOption.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeWrapOption: FfiConverter<WrapOption, Pointer> {
    override fun lower(value: WrapOption): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): WrapOption {
        return WrapOption(value)
    }

    override fun read(buf: ByteBuffer): WrapOption {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: WrapOption) = 8UL

    override fun write(value: WrapOption, buf: ByteBuffer) {
        // Because lower clones first, each write stores a fresh handle's address.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
