package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

/**
 * A NodeAddr is encoded only as its native pointer value, one 8-byte long; lift wraps that pointer
 * in a NodeAddr.
 */
public object FfiConverterTypeNodeAddr : FfiConverter<NodeAddr, Pointer> {
  override fun lower(value: NodeAddr): Pointer = value.uniffiClonePointer()

  override fun lift(value: Pointer): NodeAddr = NodeAddr(value)

  override fun read(buf: ByteBuffer): NodeAddr {
    // Pointers are always written as 8 bytes.
    return lift(Pointer(buf.getLong()))
  }

  override fun allocationSize(value: NodeAddr) = 8UL

  override fun write(
    value: NodeAddr,
    buf: ByteBuffer,
  ) {
    // Pointers are always written as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)))
  }
}
