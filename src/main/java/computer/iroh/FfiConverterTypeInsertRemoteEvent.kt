/*
 * Converts InsertRemoteEvent to and from its buffer form by chaining the public-key, entry and
 * content-status converters. Read consumes exactly what write produced, so the three calls must
 * keep the same sequence in both.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeInsertRemoteEvent: FfiConverterRustBuffer<InsertRemoteEvent> {
    override fun read(buf: ByteBuffer): InsertRemoteEvent {
        return InsertRemoteEvent(
            FfiConverterTypePublicKey.read(buf),
            FfiConverterTypeEntry.read(buf),
            FfiConverterTypeContentStatus.read(buf),
        )
    }

    /**
     * The byte count is the sum of each field's own encoded size, so it grows with the entry and
     * stays in step with what write emits.
     */
    override fun allocationSize(value: InsertRemoteEvent): ULong {
        return (
            FfiConverterTypePublicKey.allocationSize(value.`from`) +
            FfiConverterTypeEntry.allocationSize(value.`entry`) +
            FfiConverterTypeContentStatus.allocationSize(value.`contentStatus`)
        )
    }

    override fun write(value: InsertRemoteEvent, buf: ByteBuffer) {
        FfiConverterTypePublicKey.write(value.`from`, buf)
        FfiConverterTypeEntry.write(value.`entry`, buf)
        FfiConverterTypeContentStatus.write(value.`contentStatus`, buf)
    }
}
