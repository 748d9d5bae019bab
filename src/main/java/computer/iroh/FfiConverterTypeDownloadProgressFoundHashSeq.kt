/*
 * Encodes DownloadProgressFoundHashSeq as its children value followed by a hash. read, write and
 * allocationSize all handle the two fields in the same order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDownloadProgressFoundHashSeq: FfiConverterRustBuffer<DownloadProgressFoundHashSeq> {
    override fun read(buf: ByteBuffer): DownloadProgressFoundHashSeq {
        return DownloadProgressFoundHashSeq(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    /**
     * This is the sum of both field sizes, and it must cover everything write puts into the
     * buffer.
     */
    override fun allocationSize(value: DownloadProgressFoundHashSeq) = (
            FfiConverterULong.allocationSize(value.`children`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: DownloadProgressFoundHashSeq, buf: ByteBuffer) {
            FfiConverterULong.write(value.`children`, buf)
            FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
