/*
 * Passes BlobStatus objects across as native pointers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeBlobStatus: FfiConverter<BlobStatus, Pointer> {
    /**
     * Lowering sends a cloned pointer, leaving this wrapper's own reference in place.
     */
    override fun lower(value: BlobStatus): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BlobStatus {
        // Lifting creates a wrapper that takes ownership of the received pointer.
        return BlobStatus(value)
    }

    override fun read(buf: ByteBuffer): BlobStatus {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: BlobStatus) = 8UL

    override fun write(value: BlobStatus, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
