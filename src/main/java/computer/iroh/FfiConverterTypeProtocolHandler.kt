/*
 * Sends ProtocolHandler objects to native code as handles. lower inserts the object into handleMap
 * and wraps the returned number as a Pointer. lift turns a received pointer into a
 * ProtocolHandlerImpl, so the two directions use different types.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeProtocolHandler: FfiConverter<ProtocolHandler, Pointer> {
    internal val handleMap = UniffiHandleMap<ProtocolHandler>()

    override fun lower(value: ProtocolHandler): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): ProtocolHandler {
        return ProtocolHandlerImpl(value)
    }

    override fun read(buf: ByteBuffer): ProtocolHandler {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: ProtocolHandler) = 8UL

    /**
     * Because this calls lower, each write adds one more handleMap insertion.
     */
    override fun write(value: ProtocolHandler, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
