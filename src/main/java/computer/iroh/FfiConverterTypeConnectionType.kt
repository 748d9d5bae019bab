/*
 * Carries ConnectionType objects across the native boundary as 8-byte pointers, cloning the handle
 * when lowering and wrapping a pointer when lifting or reading.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeConnectionType: FfiConverter<ConnectionType, Pointer> {
    override fun lower(value: ConnectionType): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): ConnectionType = ConnectionType(value)

    override fun read(buf: ByteBuffer): ConnectionType {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: ConnectionType) = 8UL

    override fun write(value: ConnectionType, buf: ByteBuffer) {
        // Each write clones the native handle through lower before storing its address as a long.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
