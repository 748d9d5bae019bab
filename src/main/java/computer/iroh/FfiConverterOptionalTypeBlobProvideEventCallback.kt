/*
 * Wraps FfiConverterTypeBlobProvideEventCallback so that a missing BlobProvideEventCallback can
 * cross the buffer: write puts flag 0 for null, or flag 1 followed by the callback's encoding, and
 * read takes them back in the same order.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeBlobProvideEventCallback: FfiConverterRustBuffer<BlobProvideEventCallback?> {
    override fun read(buf: ByteBuffer): BlobProvideEventCallback? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeBlobProvideEventCallback.read(buf)
    }

    override fun allocationSize(value: BlobProvideEventCallback?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeBlobProvideEventCallback.allocationSize(value)
        }
    }

    /**
     * The flag must come before the payload because read consumes it first to decide whether
     * anything follows.
     */
    override fun write(value: BlobProvideEventCallback?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeBlobProvideEventCallback.write(value, buf)
        }
    }
}
