/*
 * Converts TransferProgress to and from a byte buffer as connectionId, requestId, hash and
 * endOffset, in that fixed order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferProgress: FfiConverterRustBuffer<TransferProgress> {
    override fun read(buf: ByteBuffer): TransferProgress {
        // The hash sits between unsigned longs, so the read order must match write exactly or the
        // later fields shift.
        return TransferProgress(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * Every value takes 32 bytes: 8 for each of the three unsigned longs and 8 for the hash
     * pointer.
     */
    override fun allocationSize(value: TransferProgress) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterULong.allocationSize(value.`endOffset`)
    )

    override fun write(value: TransferProgress, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
        FfiConverterULong.write(value.`requestId`, buf)
        // Writing the hash clones its native handle through the hash converter.
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterULong.write(value.`endOffset`, buf)
    }
}
