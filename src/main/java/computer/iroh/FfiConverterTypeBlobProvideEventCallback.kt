/*
 * Moves BlobProvideEventCallback objects across as handles.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

/**
 * Lowering stores the callback in handleMap and sends its handle in place of a pointer.
 */
public object FfiConverterTypeBlobProvideEventCallback: FfiConverter<BlobProvideEventCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<BlobProvideEventCallback>()

    /**
     * The Kotlin object stays in handleMap on this side; only its handle is passed on.
     */
    override fun lower(value: BlobProvideEventCallback): Pointer = Pointer(handleMap.insert(value))

    /**
     * Lifting wraps the incoming pointer in BlobProvideEventCallbackImpl rather than looking it up
     * in handleMap.
     */
    override fun lift(value: Pointer): BlobProvideEventCallback = BlobProvideEventCallbackImpl(value)

    override fun read(buf: ByteBuffer): BlobProvideEventCallback = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: BlobProvideEventCallback) = 8UL

    override fun write(value: BlobProvideEventCallback, buf: ByteBuffer) {
        // In a buffer, the handle is written as an i64.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
