/*
 * Encodes a list of AuthorId as a 4-byte Int count followed by each id in list order.
 * FfiConverterTypeAuthorId handles each element's bytes.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAuthorId: FfiConverterRustBuffer<List<AuthorId>> {
    override fun read(buf: ByteBuffer): List<AuthorId> {
        val len = buf.getInt()
        return List<AuthorId>(len) {
            FfiConverterTypeAuthorId.read(buf)
        }
    }

    override fun allocationSize(value: List<AuthorId>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAuthorId.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AuthorId>, buf: ByteBuffer) {
        // The count goes first so that read knows how many ids to consume before the next field.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAuthorId.write(it, buf)
        }
    }
}
