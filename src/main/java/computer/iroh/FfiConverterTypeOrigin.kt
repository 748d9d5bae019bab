package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeOrigin: FfiConverterRustBuffer<Origin> {
    override fun read(buf: ByteBuffer): Origin {
        // Tag 1 is Connect, followed by its reason. Tag 2 is Accept, with no fields. Any other tag
        // throws instead of guessing.
        return when(buf.getInt()) {
            1 -> Origin.Connect(
                FfiConverterTypeSyncReason.read(buf),
                )
            2 -> Origin.Accept
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: Origin) = when(value) {
        is Origin.Connect -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL + FfiConverterTypeSyncReason.allocationSize(value.`reason`)
        }
        is Origin.Accept -> {
            // Add the size for the Int that specifies the variant plus the size needed for all fields
            4UL
        }
    }

    override fun write(value: Origin, buf: ByteBuffer) {
        when(value) {
            is Origin.Connect -> {
                // This tag must match the one read expects. Only Connect writes data after its
                // 4-byte tag.
                buf.putInt(1)
                FfiConverterTypeSyncReason.write(value.`reason`, buf)
                Unit
            }
            is Origin.Accept -> {
                buf.putInt(2)
                Unit
            }
        }.let { /* this makes the `when` an expression, which ensures it is exhaustive */ }
    }
}
