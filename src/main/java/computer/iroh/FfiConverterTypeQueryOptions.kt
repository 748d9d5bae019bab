/*
 * Serializes QueryOptions field by field in this order: sortBy, direction, offset, limit. Each
 * field uses its own converter. read builds the object in its constructor's parameter order, so
 * read, write and allocationSize must list the fields identically.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeQueryOptions: FfiConverterRustBuffer<QueryOptions> {
    override fun read(buf: ByteBuffer): QueryOptions {
        return QueryOptions(
            FfiConverterTypeSortBy.read(buf),
            FfiConverterTypeSortDirection.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    override fun allocationSize(value: QueryOptions) = (
            FfiConverterTypeSortBy.allocationSize(value.`sortBy`) +
            FfiConverterTypeSortDirection.allocationSize(value.`direction`) +
            FfiConverterULong.allocationSize(value.`offset`) +
            FfiConverterULong.allocationSize(value.`limit`)
    )

    /**
     * Writing these in any order other than read's would make every later field decode from the
     * wrong bytes.
     */
    override fun write(value: QueryOptions, buf: ByteBuffer) {
        FfiConverterTypeSortBy.write(value.`sortBy`, buf)
        FfiConverterTypeSortDirection.write(value.`direction`, buf)
        FfiConverterULong.write(value.`offset`, buf)
        FfiConverterULong.write(value.`limit`, buf)
    }
}
