/*
 * Passes Collection objects across as native pointers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeCollection: FfiConverter<Collection, Pointer> {
    /**
     * Hands over a cloned pointer, so this wrapper keeps its own reference.
     */
    override fun lower(value: Collection): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Collection {
        // The new wrapper takes charge of the pointer it is given.
        return Collection(value)
    }

    override fun read(buf: ByteBuffer): Collection {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Collection) = 8UL

    override fun write(value: Collection, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
