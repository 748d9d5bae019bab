/*
 * Passes AddProgress objects as native pointers, written as an i64 inside buffers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAddProgress: FfiConverter<AddProgress, Pointer> {
    /**
     * Hands over a cloned pointer, so the native side holds its own reference.
     */
    override fun lower(value: AddProgress): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): AddProgress {
        // The new wrapper takes charge of the pointer it is given.
        return AddProgress(value)
    }

    override fun read(buf: ByteBuffer): AddProgress {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: AddProgress) = 8UL

    override fun write(value: AddProgress, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
