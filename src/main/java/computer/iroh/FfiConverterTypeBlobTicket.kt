/*
 * Converts BlobTicket objects to and from native pointers, which are stored as i64 values inside
 * buffers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeBlobTicket: FfiConverter<BlobTicket, Pointer> {
    /**
     * Clones the pointer, so the native side receives its own reference.
     */
    override fun lower(value: BlobTicket): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BlobTicket = BlobTicket(value)

    override fun read(buf: ByteBuffer): BlobTicket = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: BlobTicket) = 8UL

    override fun write(value: BlobTicket, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
