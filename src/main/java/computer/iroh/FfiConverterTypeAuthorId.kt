/*
 * Moves AuthorId handles across the native boundary as pointers; inside a buffer, read and write
 * store the pointer's numeric address as a long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeAuthorId: FfiConverter<AuthorId, Pointer> {
    override fun lower(value: AuthorId): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): AuthorId {
        return AuthorId(value)
    }

    /**
     * Each read wraps the stored address in a fresh AuthorId through lift.
     */
    override fun read(buf: ByteBuffer): AuthorId {
        // Pointers are always serialized as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: AuthorId) = 8UL

    /**
     * The value is lowered first, so the address that gets written comes from uniffiClonePointer.
     */
    override fun write(value: AuthorId, buf: ByteBuffer) {
        // Pointers are always serialized as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
