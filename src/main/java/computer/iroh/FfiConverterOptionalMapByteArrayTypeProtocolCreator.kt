package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalMapByteArrayTypeProtocolCreator: FfiConverterRustBuffer<Map<ByteArray, ProtocolCreator>?> {
    override fun read(buf: ByteBuffer): Map<ByteArray, ProtocolCreator>? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterMapByteArrayTypeProtocolCreator.read(buf)
    }

    override fun allocationSize(value: Map<ByteArray, ProtocolCreator>?): ULong {
        return if (value == null) 1UL else 1UL + FfiConverterMapByteArrayTypeProtocolCreator.allocationSize(value)
    }

    override fun write(value: Map<ByteArray, ProtocolCreator>?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterMapByteArrayTypeProtocolCreator.write(value, buf)
        }
    }
}
