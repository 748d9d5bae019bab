package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

/**
 * Net is passed as a native pointer, so its encoded size is always 8 bytes, matching read and
 * write.
 */
public object FfiConverterTypeNet : FfiConverter<Net, Pointer> {
  override fun lower(value: Net): Pointer = value.uniffiClonePointer()

  override fun lift(value: Pointer): Net = Net(value)

  override fun read(buf: ByteBuffer): Net {
    // Pointers are always written as 8 bytes.
    return lift(Pointer(buf.getLong()))
  }

  override fun allocationSize(value: Net) = 8UL

  override fun write(
    value: Net,
    buf: ByteBuffer,
  ) {
    // Pointers are always written as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)))
  }
}
