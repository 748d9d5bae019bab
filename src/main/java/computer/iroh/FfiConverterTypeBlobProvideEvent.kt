/*
 * Passes BlobProvideEvent objects across as native pointers.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeBlobProvideEvent: FfiConverter<BlobProvideEvent, Pointer> {
    /**
     * Lowering clones the pointer, so the native side gets its own reference while this wrapper
     * keeps its own.
     */
    override fun lower(value: BlobProvideEvent): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BlobProvideEvent = BlobProvideEvent(value)

    override fun read(buf: ByteBuffer): BlobProvideEvent = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: BlobProvideEvent) = 8UL

    override fun write(value: BlobProvideEvent, buf: ByteBuffer) {
        // Inside a buffer, the pointer is written as an i64.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
