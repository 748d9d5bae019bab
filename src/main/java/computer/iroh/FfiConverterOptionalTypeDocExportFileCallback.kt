/*
 * Converts an optional DocExportFileCallback to and from a buffer: a leading byte marks presence,
 * and only a present value is passed on to FfiConverterTypeDocExportFileCallback to read or write
 * the rest.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeDocExportFileCallback: FfiConverterRustBuffer<DocExportFileCallback?> {
    override fun read(buf: ByteBuffer): DocExportFileCallback? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDocExportFileCallback.read(buf)
    }

    override fun allocationSize(value: DocExportFileCallback?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDocExportFileCallback.allocationSize(value)
        }
    }

    override fun write(value: DocExportFileCallback?, buf: ByteBuffer) {
        // Null writes just the 0 byte, which matches the 1 that allocationSize returns for null.
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDocExportFileCallback.write(value, buf)
        }
    }
}
