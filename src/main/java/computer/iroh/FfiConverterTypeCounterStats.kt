/*
 * Converts CounterStats to and from a byte buffer as an 8-byte unsigned value followed by its
 * description string.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeCounterStats: FfiConverterRustBuffer<CounterStats> {
    override fun read(buf: ByteBuffer): CounterStats {
        return CounterStats(
            FfiConverterULong.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * 8 bytes for value plus whatever the string converter reports for description.
     */
    override fun allocationSize(value: CounterStats) = (
            FfiConverterULong.allocationSize(value.`value`) +
            FfiConverterString.allocationSize(value.`description`)
    )

    override fun write(value: CounterStats, buf: ByteBuffer) {
        FfiConverterULong.write(value.`value`, buf)
        FfiConverterString.write(value.`description`, buf)
    }
}
