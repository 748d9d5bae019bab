/*
 * Passes Sender objects across the native boundary as pointers that a buffer stores as a single
 * long, so allocationSize is a fixed 8 bytes.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeSender: FfiConverter<Sender, Pointer> {
    override fun lower(value: Sender): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Sender {
        return Sender(value)
    }

    override fun read(buf: ByteBuffer): Sender {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Sender) = 8UL

    override fun write(value: Sender, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
