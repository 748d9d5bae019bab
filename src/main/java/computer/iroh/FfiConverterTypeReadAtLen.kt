/*
 * Converts ReadAtLen to and from a native pointer. lower and lift handle the pointer directly,
 * while read and write store it in a ByteBuffer as an 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeReadAtLen: FfiConverter<ReadAtLen, Pointer> {
    override fun lower(value: ReadAtLen): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): ReadAtLen {
        return ReadAtLen(value)
    }

    override fun read(buf: ByteBuffer): ReadAtLen {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is fixed at 8 because a single long holds the pointer.
     */
    override fun allocationSize(value: ReadAtLen) = 8UL

    override fun write(value: ReadAtLen, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
