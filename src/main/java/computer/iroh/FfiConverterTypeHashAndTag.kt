/*
 * Serializes HashAndTag to and from a byte buffer by delegating to the hash converter and then the
 * byte-array converter. Read, write and allocationSize all follow the same hash-then-tag order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeHashAndTag: FfiConverterRustBuffer<HashAndTag> {
    override fun read(buf: ByteBuffer): HashAndTag {
        return HashAndTag(
            FfiConverterTypeHash.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    override fun allocationSize(value: HashAndTag): ULong {
        return (
            FfiConverterTypeHash.allocationSize(value.`hash`) +
            FfiConverterByteArray.allocationSize(value.`tag`)
        )
    }

    override fun write(value: HashAndTag, buf: ByteBuffer) {
        FfiConverterTypeHash.write(value.`hash`, buf)
        FfiConverterByteArray.write(value.`tag`, buf)
    }
}
