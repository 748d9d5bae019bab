/*
 * Passes Hash objects across the native boundary as 8-byte pointers, and the record converters
 * rely on it to embed hashes in buffers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeHash: FfiConverter<Hash, Pointer> {
    override fun lower(value: Hash): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Hash = Hash(value)

    override fun read(buf: ByteBuffer): Hash {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Hash) = 8UL

    override fun write(value: Hash, buf: ByteBuffer) {
        // Lower clones the native handle first, so every record write that contains a hash makes
        // one clone.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
