package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

/**
 * Message crosses the boundary as a native pointer, so read and write both use one fixed 8-byte
 * long.
 */
public object FfiConverterTypeMessage : FfiConverter<Message, Pointer> {
  override fun lower(value: Message): Pointer = value.uniffiClonePointer()

  override fun lift(value: Pointer): Message = Message(value)

  override fun read(buf: ByteBuffer): Message {
    // Pointers are always written as 8 bytes.
    return lift(Pointer(buf.getLong()))
  }

  override fun allocationSize(value: Message) = 8UL

  override fun write(
    value: Message,
    buf: ByteBuffer,
  ) {
    // Pointers are always written as 8 bytes.
    buf.putLong(Pointer.nativeValue(lower(value)))
  }
}
