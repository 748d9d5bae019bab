/*
 * Serializes TransferBlobCompleted as five consecutive fields: connectionId, requestId, hash,
 * index and size, each through its own converter.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferBlobCompleted: FfiConverterRustBuffer<TransferBlobCompleted> {
    override fun read(buf: ByteBuffer): TransferBlobCompleted {
        // Four of the five values share FfiConverterULong, so only position tells them apart. The
        // first two reads are connectionId and requestId; the last two are index and size.
        return TransferBlobCompleted(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: TransferBlobCompleted) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`index`) +
            FfiConverterULong.allocationSize(value.`size`)
    )

    /**
     * Must write in the same order read consumes. Swapping two ULong writes would still decode
     * without error but would yield swapped values.
     */
    override fun write(value: TransferBlobCompleted, buf: ByteBuffer) {
            FfiConverterULong.write(value.`connectionId`, buf)
            FfiConverterULong.write(value.`requestId`, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
            FfiConverterULong.write(value.`index`, buf)
            FfiConverterULong.write(value.`size`, buf)
    }
}
