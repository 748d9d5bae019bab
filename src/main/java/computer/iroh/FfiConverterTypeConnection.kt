/*
 * Moves Connection objects to and from native code as 8-byte pointers: lowering clones the native
 * handle and lifting wraps an incoming pointer in a new Connection.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeConnection: FfiConverter<Connection, Pointer> {
    override fun lower(value: Connection): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Connection {
        return Connection(value)
    }

    override fun read(buf: ByteBuffer): Connection {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: Connection) = 8UL

    override fun write(value: Connection, buf: ByteBuffer) {
        // Because lower clones first, the written address is a fresh handle and not this object's
        // own pointer.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
