/*
 * Moves Gossip objects to and from native code as 8-byte pointers, cloning the handle when
 * lowering and wrapping a received pointer when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeGossip: FfiConverter<Gossip, Pointer> {
    override fun lower(value: Gossip): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): Gossip = Gossip(value)

    override fun read(buf: ByteBuffer): Gossip = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: Gossip) = 8UL

    override fun write(value: Gossip, buf: ByteBuffer) {
        // Each write clones the handle through lower before storing its address.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
