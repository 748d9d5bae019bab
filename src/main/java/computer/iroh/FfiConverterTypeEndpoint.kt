/*
 * Passes Endpoint objects across the native boundary as 8-byte pointers: lowering clones the
 * native handle and lifting wraps a pointer in a new Endpoint.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeEndpoint: FfiConverter<Endpoint, Pointer> {
    override fun lower(value: Endpoint): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Endpoint {
        return Endpoint(value)
    }

    override fun read(buf: ByteBuffer): Endpoint {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Endpoint) = 8UL

    override fun write(value: Endpoint, buf: ByteBuffer) {
        // Because lower clones first, each write stores a fresh handle and not this object's own
        // pointer.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
