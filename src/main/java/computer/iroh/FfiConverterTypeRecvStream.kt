/*
 * Converts RecvStream objects to and from native pointers, and carries those pointers through a
 * ByteBuffer as one 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeRecvStream: FfiConverter<RecvStream, Pointer> {
    override fun lower(value: RecvStream): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): RecvStream {
        return RecvStream(value)
    }

    override fun read(buf: ByteBuffer): RecvStream {
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Fixed at 8 bytes, matching the single long that write puts and read gets.
     */
    override fun allocationSize(value: RecvStream) = 8UL

    override fun write(value: RecvStream, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
