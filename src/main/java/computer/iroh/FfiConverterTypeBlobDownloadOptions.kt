/*
 * Passes BlobDownloadOptions across the native boundary as a pointer handle; in buffers the
 * pointer is stored as an 8-byte address, which read turns back into an object through lift.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeBlobDownloadOptions: FfiConverter<BlobDownloadOptions, Pointer> {
    override fun lower(value: BlobDownloadOptions): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): BlobDownloadOptions {
        return BlobDownloadOptions(value)
    }

    /**
     * Each read builds a new BlobDownloadOptions wrapper around the decoded address.
     */
    override fun read(buf: ByteBuffer): BlobDownloadOptions {
        // Pointers are always serialized as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: BlobDownloadOptions) = 8UL

    /**
     * Lowering first means the address that gets written comes from the pointer returned by
     * uniffiClonePointer.
     */
    override fun write(value: BlobDownloadOptions, buf: ByteBuffer) {
        // Pointers are always serialized as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
