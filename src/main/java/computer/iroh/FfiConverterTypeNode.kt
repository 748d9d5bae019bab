package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

/**
 * Node crosses as a native pointer; allocationSize must stay 8 to match the long written and read.
 */
public object FfiConverterTypeNode : FfiConverter<Node, Pointer> {
  override fun lower(value: Node): Pointer = value.uniffiClonePointer()

  override fun lift(value: Pointer): Node = Node(value)

  override fun read(buf: ByteBuffer): Node {
    // Pointers are always written as 8 bytes.
    return lift(Pointer(buf.getLong()))
  }

  override fun allocationSize(value: Node) = 8UL

  override fun write(
    value: Node,
    buf: ByteBuffer,
  ) {
    // Pointers are always written as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)))
  }
}
