/*
 * Converts DocImportProgressAllDone to and from a byte buffer as its single key, held as a byte
 * array.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgressAllDone: FfiConverterRustBuffer<DocImportProgressAllDone> {
    override fun read(buf: ByteBuffer): DocImportProgressAllDone {
        return DocImportProgressAllDone(
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * The size is whatever the byte array converter reports for key, so it grows with the key's
     * length.
     */
    override fun allocationSize(value: DocImportProgressAllDone) = (
            FfiConverterByteArray.allocationSize(value.`key`)
    )

    override fun write(value: DocImportProgressAllDone, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.`key`, buf)
    }
}
