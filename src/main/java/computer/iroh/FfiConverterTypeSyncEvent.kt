/*
 * Serializes SyncEvent into a byte buffer as a public key, an origin, two timestamps and an
 * optional string, and decodes it in the same order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeSyncEvent: FfiConverterRustBuffer<SyncEvent> {
    override fun read(buf: ByteBuffer): SyncEvent {
        // Values go to the constructor by position, so this order must equal both the order in
        // write and the constructor's parameters; the two timestamps share a converter, so
        // swapping finished and started would compile without error.
        return SyncEvent(
            FfiConverterTypePublicKey.read(buf),
            FfiConverterTypeOrigin.read(buf),
            FfiConverterTimestamp.read(buf),
            FfiConverterTimestamp.read(buf),
            FfiConverterOptionalString.read(buf),
        )
    }

    override fun allocationSize(value: SyncEvent) = (
            FfiConverterTypePublicKey.allocationSize(value.`peer`) +
            FfiConverterTypeOrigin.allocationSize(value.`origin`) +
            FfiConverterTimestamp.allocationSize(value.`finished`) +
            FfiConverterTimestamp.allocationSize(value.`started`) +
            FfiConverterOptionalString.allocationSize(value.`result`)
    )

    override fun write(value: SyncEvent, buf: ByteBuffer) {
            FfiConverterTypePublicKey.write(value.`peer`, buf)
            FfiConverterTypeOrigin.write(value.`origin`, buf)
            FfiConverterTimestamp.write(value.`finished`, buf)
            FfiConverterTimestamp.write(value.`started`, buf)
            FfiConverterOptionalString.write(value.`result`, buf)
    }
}
