/*
 * Moves Doc objects to and from native code as 8-byte pointers, cloning the handle when lowering
 * and wrapping a received pointer when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDoc: FfiConverter<Doc, Pointer> {
    /**
     * The clone gives the native side its own handle while this Doc keeps its pointer.
     */
    override fun lower(value: Doc): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Doc = Doc(value)

    override fun read(buf: ByteBuffer): Doc = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Doc) = 8UL

    override fun write(value: Doc, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
