/*
 * Encodes an optional QueryOptions as a one-byte presence tag, followed only when present by the
 * value's own encoding from FfiConverterTypeQueryOptions. Read, write and allocationSize must all
 * agree on this layout.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterOptionalTypeQueryOptions: FfiConverterRustBuffer<QueryOptions?> {
    override fun read(buf: ByteBuffer): QueryOptions? {
        // Any nonzero tag counts as present, and a zero tag consumes just that single byte.
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeQueryOptions.read(buf)
    }

    override fun allocationSize(value: QueryOptions?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeQueryOptions.allocationSize(value)
        }
    }

    override fun write(value: QueryOptions?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeQueryOptions.write(value, buf)
        }
    }
}
