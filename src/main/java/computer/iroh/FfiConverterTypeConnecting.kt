/*
 * Passes Connecting objects across the native boundary as 8-byte pointers, cloning the native
 * handle when lowering and wrapping a received pointer when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeConnecting: FfiConverter<Connecting, Pointer> {
    override fun lower(value: Connecting): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Connecting {
        return Connecting(value)
    }

    override fun read(buf: ByteBuffer): Connecting {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Connecting) = 8UL

    override fun write(value: Connecting, buf: ByteBuffer) {
        // Write goes through lower, so each write clones the native handle once.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
