/*
 * Moves BiStream objects across the native boundary as pointers: lower takes the pointer from the
 * object and lift wraps one, while buffer reads and writes carry the address as a long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeBiStream: FfiConverter<BiStream, Pointer> {
    override fun lower(value: BiStream): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BiStream {
        return BiStream(value)
    }

    /**
     * Every read produces a new BiStream wrapper around the stored address.
     */
    override fun read(buf: ByteBuffer): BiStream {
        // Pointers are always serialized as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: BiStream) = 8UL

    override fun write(value: BiStream, buf: ByteBuffer) {
        // Pointers are always serialized as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
