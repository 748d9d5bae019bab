/*
 * Passes Iroh objects across the native boundary as raw pointers. Lower hands out a cloned
 * pointer, lift wraps one, and buffers store the pointer as a single 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeIroh: FfiConverter<Iroh, Pointer> {
    override fun lower(value: Iroh): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Iroh = Iroh(value)

    override fun read(buf: ByteBuffer): Iroh {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Iroh) = 8UL

    override fun write(value: Iroh, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
