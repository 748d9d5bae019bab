/*
 * Serializes TransferHashSeqStarted as three ULong fields, in order: connectionId, requestId,
 * numBlobs.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferHashSeqStarted: FfiConverterRustBuffer<TransferHashSeqStarted> {
    override fun read(buf: ByteBuffer): TransferHashSeqStarted {
        // All three arguments come from the same converter, so the read order alone decides which
        // number lands in connectionId, requestId and numBlobs.
        return TransferHashSeqStarted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: TransferHashSeqStarted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterULong.allocationSize(value.`numBlobs`)
    )

    override fun write(value: TransferHashSeqStarted, buf: ByteBuffer) {
            FfiConverterULong.write(value.`connectionId`, buf)
            FfiConverterULong.write(value.`requestId`, buf)
            FfiConverterULong.write(value.`numBlobs`, buf)
    }
}
