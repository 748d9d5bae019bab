/*
 * Maps SyncReason to a 4-byte int holding its ordinal plus one, and maps that int back.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeSyncReason: FfiConverterRustBuffer<SyncReason> {
    override fun read(buf: ByteBuffer) = try {
        // Wire value 1 gives index 0; a 0 or a value past the last constant falls out of range and
        // is rethrown as the RuntimeException.
        SyncReason.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SyncReason) = 4UL

    override fun write(value: SyncReason, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
