/*
 * Passes Blobs objects across as native pointers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeBlobs: FfiConverter<Blobs, Pointer> {
    /**
     * The clone gives the native side its own reference.
     */
    override fun lower(value: Blobs): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Blobs {
        return Blobs(value)
    }

    override fun read(buf: ByteBuffer): Blobs {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Blobs) = 8UL

    override fun write(value: Blobs, buf: ByteBuffer) {
        // Inside a buffer, the pointer is written as an i64.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
