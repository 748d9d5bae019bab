/*
 * Converts SendStream objects to and from native pointers; read and write carry the pointer as one
 * 8-byte long, and read builds a new SendStream around it.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeSendStream: FfiConverter<SendStream, Pointer> {
    override fun lower(value: SendStream): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): SendStream {
        return SendStream(value)
    }

    override fun read(buf: ByteBuffer): SendStream {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: SendStream) = 8UL

    override fun write(value: SendStream, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
