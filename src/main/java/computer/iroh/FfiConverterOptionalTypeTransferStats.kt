/*
 * Encodes a nullable TransferStats as one tag byte, 0 for absent or 1 for present. When present,
 * the stats follow, encoded by FfiConverterTypeTransferStats.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeTransferStats: FfiConverterRustBuffer<TransferStats?> {
    override fun read(buf: ByteBuffer): TransferStats? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeTransferStats.read(buf)
    }

    override fun allocationSize(value: TransferStats?): ULong {
        if (value == null) {
            // Null costs only the tag byte, which matches the single put(0) in write.
            return 1UL
        } else {
            return 1UL + FfiConverterTypeTransferStats.allocationSize(value)
        }
    }

    override fun write(value: TransferStats?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeTransferStats.write(value, buf)
        }
    }
}
