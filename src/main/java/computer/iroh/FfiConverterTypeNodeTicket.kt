/*
 * Converts NodeTicket to and from its native pointer form. lower and lift pass the pointer
 * directly, while read and write carry it inside a ByteBuffer as one 8-byte long.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeNodeTicket: FfiConverter<NodeTicket, Pointer> {
    override fun lower(value: NodeTicket): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): NodeTicket {
        return NodeTicket(value)
    }

    override fun read(buf: ByteBuffer): NodeTicket {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    /**
     * This must stay 8 to match the single getLong in read and putLong in write.
     */
    override fun allocationSize(value: NodeTicket) = 8UL

    override fun write(value: NodeTicket, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
