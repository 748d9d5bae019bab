/*
 * Converts an Instant to signed whole seconds plus non-negative nanoseconds, where the nanoseconds
 * lie on the same side of the epoch as the seconds.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * i64 seconds since the epoch (negative before it) and u32 nanoseconds.
 */
public object FfiConverterTimestamp : FfiConverterRustBuffer<java.time.Instant> {
    override fun read(buf: ByteBuffer): java.time.Instant {
        val seconds = buf.getLong()
        val nanoseconds = buf.getInt().toLong()
        // A u32 value of 2^31 or more reads as negative through getInt and is rejected.
        if (nanoseconds < 0) {
            throw java.time.DateTimeException("Instant nanoseconds exceed minimum or maximum supported by uniffi")
        }
        return if (seconds >= 0) {
            java.time.Instant.EPOCH.plus(java.time.Duration.ofSeconds(seconds, nanoseconds))
        } else {
            // Here the nanoseconds move further before the epoch; seconds -1 with 500000000
            // nanoseconds gives 1.5 s before the epoch.
            java.time.Instant.EPOCH.minus(java.time.Duration.ofSeconds(-seconds, nanoseconds))
        }
    }

    override fun allocationSize(value: java.time.Instant) = 12UL

    override fun write(value: java.time.Instant, buf: ByteBuffer) {
        var epochOffset = java.time.Duration.between(java.time.Instant.EPOCH, value)
        var sign = 1
        if (epochOffset.isNegative()) {
            sign = -1
            // 1.5 s before the epoch becomes the positive offset 1 s plus 500000000 ns, which is
            // written as -1 and 500000000.
            epochOffset = epochOffset.negated()
        }
        buf.putLong(sign * epochOffset.seconds)
        buf.putInt(epochOffset.nano)
    }
}
