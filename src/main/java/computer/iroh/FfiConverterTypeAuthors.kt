/*
 * Passes Authors handles across the native boundary as pointers, and stores them in buffers as an
 * 8-byte address that lift and lower convert to and from objects.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeAuthors: FfiConverter<Authors, Pointer> {
    override fun lower(value: Authors): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Authors {
        return Authors(value)
    }

    override fun read(buf: ByteBuffer): Authors {
        // Pointers are always serialized as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Authors) = 8UL

    /**
     * The address is taken from the pointer that lower returns, not from the object itself.
     */
    override fun write(value: Authors, buf: ByteBuffer) {
        // Pointers are always serialized as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
