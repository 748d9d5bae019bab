/*
 * Carries DocTicket objects across the native boundary as pointers, cloning the native handle when
 * lowering and wrapping a received pointer in a new DocTicket when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeDocTicket: FfiConverter<DocTicket, Pointer> {
    /**
     * The clone lets the native side own its handle while this DocTicket keeps its own.
     */
    override fun lower(value: DocTicket): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): DocTicket {
        return DocTicket(value)
    }

    override fun read(buf: ByteBuffer): DocTicket {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DocTicket) = 8UL

    override fun write(value: DocTicket, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
