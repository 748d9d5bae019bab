/*
 * Passes DirectAddrInfo objects across the native boundary as 8-byte pointers: lowering clones the
 * native handle and lifting wraps a pointer in a new DirectAddrInfo.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDirectAddrInfo: FfiConverter<DirectAddrInfo, Pointer> {
    override fun lower(value: DirectAddrInfo): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): DirectAddrInfo = DirectAddrInfo(value)

    override fun read(buf: ByteBuffer): DirectAddrInfo {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DirectAddrInfo) = 8UL

    override fun write(value: DirectAddrInfo, buf: ByteBuffer) {
        // Write lowers first, so each write hands out a fresh clone of the handle.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
