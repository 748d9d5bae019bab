/*
 * Moves PublicKey between Kotlin and native code as a raw pointer. lower uses the pointer from
 * uniffiClonePointer, and lift wraps a pointer in a new PublicKey. read and write store that
 * pointer as an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypePublicKey: FfiConverter<PublicKey, Pointer> {
    override fun lower(value: PublicKey): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): PublicKey {
        return PublicKey(value)
    }

    override fun read(buf: ByteBuffer): PublicKey {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is fixed at 8 because write emits exactly one long.
     */
    override fun allocationSize(value: PublicKey) = 8UL

    override fun write(value: PublicKey, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
