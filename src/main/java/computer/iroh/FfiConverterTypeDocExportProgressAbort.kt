/*
 * Converts DocExportProgressAbort to and from a byte buffer as its single error string.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeDocExportProgressAbort: FfiConverterRustBuffer<DocExportProgressAbort> {
    override fun read(buf: ByteBuffer): DocExportProgressAbort {
        return DocExportProgressAbort(
            FfiConverterString.read(buf),
        )
    }

    /**
     * The size is only the encoded size of the error string, as the string converter reports it.
     */
    override fun allocationSize(value: DocExportProgressAbort) = (
            FfiConverterString.allocationSize(value.`error`)
    )

    override fun write(value: DocExportProgressAbort, buf: ByteBuffer) {
        FfiConverterString.write(value.`error`, buf)
    }
}
