/*
 * Stores BlobProvideEventType as its ordinal plus one in 4 bytes.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeBlobProvideEventType: FfiConverterRustBuffer<BlobProvideEventType> {
    override fun read(buf: ByteBuffer) = try {
        // Subtracting one restores the ordinal, so a value of 1 maps to the first constant.
        BlobProvideEventType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        // A value outside 1 to the number of constants is reported here.
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: BlobProvideEventType) = 4UL

    override fun write(value: BlobProvideEventType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
