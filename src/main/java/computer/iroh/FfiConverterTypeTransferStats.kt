/*
 * Converts TransferStats to and from a byte buffer as a single 8-byte unsigned duration.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeTransferStats: FfiConverterRustBuffer<TransferStats> {
    override fun read(buf: ByteBuffer): TransferStats {
        return TransferStats(
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The size is always 8 bytes, the fixed size of one unsigned long.
     */
    override fun allocationSize(value: TransferStats) = (
            FfiConverterULong.allocationSize(value.`duration`)
    )

    override fun write(value: TransferStats, buf: ByteBuffer) {
        FfiConverterULong.write(value.`duration`, buf)
    }
}
