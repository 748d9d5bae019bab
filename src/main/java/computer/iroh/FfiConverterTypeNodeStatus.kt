/*
 * Passes NodeStatus as a native pointer: lower clones the object's pointer, and lift wraps a
 * pointer in a new NodeStatus.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeNodeStatus : FfiConverter<NodeStatus, Pointer> {
  override fun lower(value: NodeStatus): Pointer = value.uniffiClonePointer()

  override fun lift(value: Pointer): NodeStatus = NodeStatus(value)

  override fun read(buf: ByteBuffer): NodeStatus {
    // Pointers are always written as 8 bytes.
    return lift(Pointer(buf.getLong()))
  }

  /**
   * Matches the fixed 8-byte long that read and write use.
   */
  override fun allocationSize(value: NodeStatus) = 8UL

  override fun write(
    value: NodeStatus,
    buf: ByteBuffer,
  ) {
    // Pointers are always written as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)))
  }
}
