package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterMapByteArrayTypeProtocolCreator: FfiConverterRustBuffer<Map<ByteArray, ProtocolCreator>> {
    override fun read(buf: ByteBuffer): Map<ByteArray, ProtocolCreator> {
        val len = buf.getInt()
        return buildMap<ByteArray, ProtocolCreator>(len) {
            repeat(len) {
                val k = FfiConverterByteArray.read(buf)
                this[k] = FfiConverterTypeProtocolCreator.read(buf)
            }
        }
    }

    override fun allocationSize(value: Map<ByteArray, ProtocolCreator>): ULong {
        return 4UL + value.map { (k, v) ->
            FfiConverterByteArray.allocationSize(k) + FfiConverterTypeProtocolCreator.allocationSize(v)
        }.sum()
    }

    override fun write(value: Map<ByteArray, ProtocolCreator>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach { (k, v) ->
            FfiConverterByteArray.write(k, buf)
            FfiConverterTypeProtocolCreator.write(v, buf)
        }
    }
}
