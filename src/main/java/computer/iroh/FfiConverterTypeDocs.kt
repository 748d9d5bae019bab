/*
 * Moves Docs objects to and from native code as 8-byte pointers, cloning the handle when lowering
 * and wrapping a received pointer when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDocs: FfiConverter<Docs, Pointer> {
    override fun lower(value: Docs): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Docs = Docs(value)

    override fun read(buf: ByteBuffer): Docs = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Docs) = 8UL

    override fun write(value: Docs, buf: ByteBuffer) {
        // Each write clones the handle through lower before storing its address as a long.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
