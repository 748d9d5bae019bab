/*
 * Encodes an optional RemoteInfo with the same tag-then-value layout: write emits 0 for null, or 1
 * followed by the RemoteInfo bytes. Read reverses this and hands the payload to
 * FfiConverterTypeRemoteInfo.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeRemoteInfo: FfiConverterRustBuffer<RemoteInfo?> {
    override fun read(buf: ByteBuffer): RemoteInfo? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeRemoteInfo.read(buf)
    }

    override fun allocationSize(value: RemoteInfo?): ULong {
        if (value == null) {
            return 1UL
        } else {
            // The extra byte is the presence tag, so a present value always takes one byte more
            // than its inner encoding.
            return 1UL + FfiConverterTypeRemoteInfo.allocationSize(value)
        }
    }

    override fun write(value: RemoteInfo?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeRemoteInfo.write(value, buf)
        }
    }
}
