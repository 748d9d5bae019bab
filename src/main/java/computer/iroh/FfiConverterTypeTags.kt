/*
 * Passes a Tags object across the native boundary as a raw pointer, either directly through lower
 * and lift, or as an 8-byte long inside a buffer.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeTags: FfiConverter<Tags, Pointer> {
    override fun lower(value: Tags): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Tags {
        return Tags(value)
    }

    override fun read(buf: ByteBuffer): Tags {
        // Pointers are read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Matches the single getLong in read and the single putLong in write.
     */
    override fun allocationSize(value: Tags) = 8UL

    override fun write(value: Tags, buf: ByteBuffer) {
        // Pointers are written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
