/*
 * Converts DownloadCallback objects to and from 8-byte native handles. lower registers the object
 * in handleMap and passes on the handle it gets back, while lift and read wrap an incoming handle
 * in DownloadCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDownloadCallback: FfiConverter<DownloadCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<DownloadCallback>()

    override fun lower(value: DownloadCallback): Pointer = Pointer(handleMap.insert(value))

    /**
     * lift does not look anything up in handleMap; it only wraps the pointer it is given.
     */
    override fun lift(value: Pointer): DownloadCallback {
        return DownloadCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): DownloadCallback {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DownloadCallback) = 8UL

    override fun write(value: DownloadCallback, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
