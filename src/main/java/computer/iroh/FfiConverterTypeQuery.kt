/*
 * Converts Query to and from a native pointer. In a ByteBuffer the pointer is stored as a single
 * 8-byte long, and lift wraps it in a new Query.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeQuery: FfiConverter<Query, Pointer> {
    override fun lower(value: Query): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Query {
        return Query(value)
    }

    override fun read(buf: ByteBuffer): Query {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This is always 8, matching the one long used by read and write.
     */
    override fun allocationSize(value: Query) = 8UL

    override fun write(value: Query, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
