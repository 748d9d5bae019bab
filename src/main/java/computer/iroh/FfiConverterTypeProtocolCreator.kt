/*
 * Passes ProtocolCreator values across the boundary as numeric handles. lower stores the Kotlin
 * object in handleMap and sends back the number insert returns, wrapped as a Pointer. lift does
 * not look anything up in handleMap; it wraps the incoming pointer in a ProtocolCreatorImpl.
 */
package computer.iroh

import com.sun.jna.Pointer

import java.nio.ByteBuffer

public object FfiConverterTypeProtocolCreator: FfiConverter<ProtocolCreator, Pointer> {
    internal val handleMap = UniffiHandleMap<ProtocolCreator>()

    override fun lower(value: ProtocolCreator): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): ProtocolCreator {
        return ProtocolCreatorImpl(value)
    }

    override fun read(buf: ByteBuffer): ProtocolCreator {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: ProtocolCreator) = 8UL

    /**
     * write goes through lower, so each write calls handleMap.insert again for the same value.
     */
    override fun write(value: ProtocolCreator, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
