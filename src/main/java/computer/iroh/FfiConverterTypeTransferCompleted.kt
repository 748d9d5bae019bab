/*
 * Serializes TransferCompleted as connectionId, requestId and then stats, each through its field
 * converter.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferCompleted: FfiConverterRustBuffer<TransferCompleted> {
    override fun read(buf: ByteBuffer): TransferCompleted {
        // Unlike TransferAborted, stats here goes through the non-optional converter, so a stats
        // value is always read. The two types therefore do not share a layout.
        return TransferCompleted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeTransferStats.read(buf),
        )
    }

    override fun allocationSize(value: TransferCompleted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeTransferStats.allocationSize(value.`stats`)
    )

    override fun write(value: TransferCompleted, buf: ByteBuffer) {
            FfiConverterULong.write(value.`connectionId`, buf)
            FfiConverterULong.write(value.`requestId`, buf)
            FfiConverterTypeTransferStats.write(value.`stats`, buf)
    }
}
