/*
 * Converts DocImportProgressAbort to and from a byte buffer as its single error string.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgressAbort: FfiConverterRustBuffer<DocImportProgressAbort> {
    override fun read(buf: ByteBuffer): DocImportProgressAbort {
        return DocImportProgressAbort(
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size is just the error string's encoded size, as the string converter reports it.
     */
    override fun allocationSize(value: DocImportProgressAbort) = (
            FfiConverterString.allocationSize(value.`error`)
    )

    override fun write(value: DocImportProgressAbort, buf: ByteBuffer) {
        FfiConverterString.write(value.`error`, buf)
    }
}
