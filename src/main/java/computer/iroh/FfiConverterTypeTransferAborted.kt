/*
 * Serializes TransferAborted as connectionId, requestId, then optional stats, each through its
 * field converter. read, write and allocationSize keep one shared order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferAborted: FfiConverterRustBuffer<TransferAborted> {
    override fun read(buf: ByteBuffer): TransferAborted {
        return TransferAborted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterOptionalTypeTransferStats.read(buf),
        )
    }

    /**
     * The size is the sum of each converter's own answer, so the stats term depends on what the
     * optional converter reports for this value.
     */
    override fun allocationSize(value: TransferAborted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterOptionalTypeTransferStats.allocationSize(value.`stats`)
    )

    override fun write(value: TransferAborted, buf: ByteBuffer) {
            FfiConverterULong.write(value.`connectionId`, buf)
            FfiConverterULong.write(value.`requestId`, buf)
            FfiConverterOptionalTypeTransferStats.write(value.`stats`, buf)
    }
}
