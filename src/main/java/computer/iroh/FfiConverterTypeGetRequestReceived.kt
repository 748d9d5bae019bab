/*
 * Converts GetRequestReceived to and from a byte buffer as connectionId, requestId and hash, in
 * that order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeGetRequestReceived: FfiConverterRustBuffer<GetRequestReceived> {
    override fun read(buf: ByteBuffer): GetRequestReceived {
        // The two unsigned longs come first and share one type, so a misordered read would swap
        // them silently.
        return GetRequestReceived(
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    /**
     * Every value takes 24 bytes: 8 for each unsigned long and 8 for the hash pointer.
     */
    override fun allocationSize(value: GetRequestReceived) = (
            FfiConverterULong.allocationSize(value.`connectionId`) +
            FfiConverterULong.allocationSize(value.`requestId`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: GetRequestReceived, buf: ByteBuffer) {
        FfiConverterULong.write(value.`connectionId`, buf)
        FfiConverterULong.write(value.`requestId`, buf)
        // Writing the hash clones its native handle through the hash converter's lower.
        FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
