/*
 * Serializes the one-field record as its error string alone, with no tag or count of its own.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeAddProgressAbort: FfiConverterRustBuffer<AddProgressAbort> {
    override fun read(buf: ByteBuffer): AddProgressAbort {
        return AddProgressAbort(
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AddProgressAbort) = (
            FfiConverterString.allocationSize(value.`error`)
    )

    override fun write(value: AddProgressAbort, buf: ByteBuffer) {
        FfiConverterString.write(value.`error`, buf)
    }
}
