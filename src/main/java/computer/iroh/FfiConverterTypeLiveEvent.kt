/*
 * Transfers LiveEvent objects as native pointers: lift wraps a pointer and lower returns a cloned
 * one. Buffer read and write carry that pointer as an 8-byte long, which is why allocationSize is
 * fixed at 8.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeLiveEvent: FfiConverter<LiveEvent, Pointer> {
    override fun lower(value: LiveEvent): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): LiveEvent = LiveEvent(value)

    override fun read(buf: ByteBuffer): LiveEvent {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: LiveEvent) = 8UL

    override fun write(value: LiveEvent, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
