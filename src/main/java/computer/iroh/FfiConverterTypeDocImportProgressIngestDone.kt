/*
 * Converts DocImportProgressIngestDone to and from a byte buffer as an 8-byte id followed by a
 * hash pointer.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgressIngestDone: FfiConverterRustBuffer<DocImportProgressIngestDone> {
    override fun read(buf: ByteBuffer): DocImportProgressIngestDone {
        return DocImportProgressIngestDone(
            FfiConverterULong.read(buf),
            FfiConverterTypeHash.read(buf),
        )
    }

    /**
     * The id takes 8 bytes and the hash 8 as a pointer, 16 in all.
     */
    override fun allocationSize(value: DocImportProgressIngestDone) = (
            FfiConverterULong.allocationSize(value.`id`) +
            FfiConverterTypeHash.allocationSize(value.`hash`)
    )

    override fun write(value: DocImportProgressIngestDone, buf: ByteBuffer) {
        FfiConverterULong.write(value.`id`, buf)
        // Writing the hash clones its native handle through the hash converter.
        FfiConverterTypeHash.write(value.`hash`, buf)
    }
}
