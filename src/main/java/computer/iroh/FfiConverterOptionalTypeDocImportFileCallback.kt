/*
 * Handles an optional DocImportFileCallback with the same layout as the other optional converters:
 * one tag byte, 0 for absent and 1 for present, then FfiConverterTypeDocImportFileCallback's
 * encoding of the value.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeDocImportFileCallback: FfiConverterRustBuffer<DocImportFileCallback?> {
    /**
     * Reading the tag always moves the buffer forward by one byte, even when the result is null.
     */
    override fun read(buf: ByteBuffer): DocImportFileCallback? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeDocImportFileCallback.read(buf)
    }

    override fun allocationSize(value: DocImportFileCallback?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeDocImportFileCallback.allocationSize(value)
        }
    }

    override fun write(value: DocImportFileCallback?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeDocImportFileCallback.write(value, buf)
        }
    }
}
