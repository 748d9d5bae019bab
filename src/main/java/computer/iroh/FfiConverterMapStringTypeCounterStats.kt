/*
 * Serializes a String-to-CounterStats map as an i32 entry count followed by each key and value in
 * turn. The key and value codecs are delegated to the String and CounterStats converters.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterMapStringTypeCounterStats: FfiConverterRustBuffer<Map<String, CounterStats>> {
    override fun read(buf: ByteBuffer): Map<String, CounterStats> {
        val len = buf.getInt()
        // The capacity hint is the entry count. If a key appears twice in the buffer, the later
        // value replaces the earlier one.
        return buildMap<String, CounterStats>(len) {
            repeat(len) {
                val k = FfiConverterString.read(buf)
                val v = FfiConverterTypeCounterStats.read(buf)
                this[k] = v
            }
        }
    }

    override fun allocationSize(value: Map<String, CounterStats>): ULong {
        // An empty map therefore needs just these 4 bytes.
        val spaceForMapSize = 4UL
        val spaceForChildren = value.map { (k, v) ->
            FfiConverterString.allocationSize(k) +
            FfiConverterTypeCounterStats.allocationSize(v)
        }.sum()
        return spaceForMapSize + spaceForChildren
    }

    override fun write(value: Map<String, CounterStats>, buf: ByteBuffer) {
        buf.putInt(value.size)
        // Entries are written in the map's iteration order, and each key directly precedes its
        // value.
        value.forEach { (k, v) ->
            FfiConverterString.write(k, buf)
            FfiConverterTypeCounterStats.write(v, buf)
        }
    }
}
