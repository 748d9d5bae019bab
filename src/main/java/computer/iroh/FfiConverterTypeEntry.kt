/*
 * Moves Entry objects to and from native code as 8-byte pointers, cloning the handle when lowering
 * and wrapping a received pointer when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeEntry: FfiConverter<Entry, Pointer> {
    override fun lower(value: Entry): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Entry = Entry(value)

    override fun read(buf: ByteBuffer): Entry = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Entry) = 8UL

    override fun write(value: Entry, buf: ByteBuffer) {
        // Each write clones the handle through lower before storing its address.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
