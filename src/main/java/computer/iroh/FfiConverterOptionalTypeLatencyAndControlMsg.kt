/*
 * Encodes an optional LatencyAndControlMsg: write emits a tag byte, 0 for null or 1 followed by
 * FfiConverterTypeLatencyAndControlMsg's bytes, and read checks that tag before handing off.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeLatencyAndControlMsg: FfiConverterRustBuffer<LatencyAndControlMsg?> {
    override fun read(buf: ByteBuffer): LatencyAndControlMsg? {
        // A tag of 1, or any other nonzero value, leads to reading a full message, so the buffer
        // must hold one after the tag.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeLatencyAndControlMsg.read(buf)
    }

    override fun allocationSize(value: LatencyAndControlMsg?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeLatencyAndControlMsg.allocationSize(value)
        }
    }

    override fun write(value: LatencyAndControlMsg?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeLatencyAndControlMsg.write(value, buf)
        }
    }
}
