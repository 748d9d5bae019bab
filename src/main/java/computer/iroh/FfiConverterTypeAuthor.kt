/*
 * Moves Author objects across the native boundary as raw pointers: lower takes the pointer from
 * the object and lift wraps a pointer in a new Author.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeAuthor: FfiConverter<Author, Pointer> {
    override fun lower(value: Author): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Author {
        return Author(value)
    }

    /**
     * Reconstructs the pointer from its long address and then lifts it, so each read creates a new
     * Author wrapper.
     */
    override fun read(buf: ByteBuffer): Author {
        // Pointers are always serialized as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Author) = 8UL

    override fun write(value: Author, buf: ByteBuffer) {
        // Pointers are always serialized as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
