/*
 * Serializes the one-field record as its connection id alone.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeClientConnected: FfiConverterRustBuffer<ClientConnected> {
    override fun read(buf: ByteBuffer): ClientConnected {
        // Reads exactly one unsigned 64-bit field, in the same layout write produces.
        return ClientConnected(
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: ClientConnected) = (
            FfiConverterULong.allocationSize(value.`connectionId`)
    )

    override fun write(value: ClientConnected, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
    }
}
