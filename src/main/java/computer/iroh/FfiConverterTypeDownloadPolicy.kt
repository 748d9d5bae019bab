/*
 * Passes DownloadPolicy objects across the native boundary as raw pointers. lower takes the
 * pointer from uniffiClonePointer, lift wraps a pointer in a new DownloadPolicy, and read and
 * write move it through a buffer as one 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDownloadPolicy: FfiConverter<DownloadPolicy, Pointer> {

    override fun lower(value: DownloadPolicy): Pointer {
        return value.uniffiClonePointer()
    }

    override fun lift(value: Pointer): DownloadPolicy {
        return DownloadPolicy(value)
    }

    override fun read(buf: ByteBuffer): DownloadPolicy {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DownloadPolicy) = 8UL

    override fun write(value: DownloadPolicy, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
