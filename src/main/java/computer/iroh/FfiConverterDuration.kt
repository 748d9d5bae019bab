/*
 * Converts java.time.Duration to and from a 12-byte form, and only non-negative durations are
 * accepted.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * u64 seconds and u32 nanoseconds.
 */
public object FfiConverterDuration : FfiConverterRustBuffer<java.time.Duration> {
    override fun read(buf: ByteBuffer): java.time.Duration {
        val seconds = buf.getLong()
        val nanoseconds = buf.getInt().toLong()
        // Seconds are unsigned on the other side, so a count above Long.MAX_VALUE reads as
        // negative and is rejected here.
        if (seconds < 0) {
            throw java.time.DateTimeException("Duration exceeds minimum or maximum value supported by uniffi")
        }
        return java.time.Duration.ofSeconds(seconds, nanoseconds)
    }

    override fun allocationSize(value: java.time.Duration) = 12UL

    override fun write(value: java.time.Duration, buf: ByteBuffer) {
        // Any negative duration has negative seconds; for example, -0.5 s is seconds -1 plus
        // 500000000 nanoseconds.
        if (value.seconds < 0) {
            throw IllegalArgumentException("Invalid duration, must be non-negative")
        }
        buf.putLong(value.seconds)
        buf.putInt(value.nano)
    }
}
