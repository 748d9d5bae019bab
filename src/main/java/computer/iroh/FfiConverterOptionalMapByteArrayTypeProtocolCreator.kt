/*
 * Handles an optional map from ALPN byte arrays to ProtocolCreator, writing and reading the count
 * and pairs inline.
 */
package computer.iroh

import java.nio.ByteBuffer

/**
 * The map has no converter of its own: after the 0/1 tag come an i32 count and the
 * ALPN, creator pairs.
 */
public object FfiConverterOptionalMapByteArrayTypeProtocolCreator: FfiConverterRustBuffer<Map<ByteArray, ProtocolCreator>?> {
    override fun read(buf: ByteBuffer): Map<ByteArray, ProtocolCreator>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        val len = buf.getInt()
        // Kotlin arrays compare by identity, so keys with equal contents stay separate entries,
        // and a lookup needs the same array instance.
        return buildMap<ByteArray, ProtocolCreator>(len) {
            repeat(len) {
                val k = FfiConverterByteArray.read(buf)
                this[k] = FfiConverterTypeProtocolCreator.read(buf)
            }
        }
    }

    override fun allocationSize(value: Map<ByteArray, ProtocolCreator>?): ULong {
        if (value == null) {
            return 1UL
        }
        // The 5 is 1 tag byte plus the 4-byte count; an empty map takes exactly 5 bytes.
        return 5UL + value.map { (k, v) ->
            FfiConverterByteArray.allocationSize(k) + FfiConverterTypeProtocolCreator.allocationSize(v)
        }.sum()
    }

    override fun write(value: Map<ByteArray, ProtocolCreator>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
            // A null map writes only the tag.
            return
        }
        buf.put(1)
        buf.putInt(value.size)
        // Pairs go out in the map's iteration order.
        value.forEach { (k, v) ->
            FfiConverterByteArray.write(k, buf)
            FfiConverterTypeProtocolCreator.write(v, buf)
        }
    }
}
