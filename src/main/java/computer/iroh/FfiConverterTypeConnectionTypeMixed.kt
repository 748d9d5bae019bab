/*
 * Converts ConnectionTypeMixed to and from a byte buffer as two strings in a fixed order, addr
 * first and relayUrl second.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeConnectionTypeMixed: FfiConverterRustBuffer<ConnectionTypeMixed> {
    override fun read(buf: ByteBuffer): ConnectionTypeMixed {
        // The read order must match the write order, or addr and relayUrl would come back swapped.
        return ConnectionTypeMixed(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size depends on both strings' encoded lengths, as the string converter reports them.
     */
    override fun allocationSize(value: ConnectionTypeMixed) = (
            FfiConverterString.allocationSize(value.`addr`) +
            FfiConverterString.allocationSize(value.`relayUrl`)
    )

    override fun write(value: ConnectionTypeMixed, buf: ByteBuffer) {
        FfiConverterString.write(value.`addr`, buf)
        FfiConverterString.write(value.`relayUrl`, buf)
    }
}
