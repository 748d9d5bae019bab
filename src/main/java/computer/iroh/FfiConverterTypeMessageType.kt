/*
 * Maps MessageType to and from a 4-byte int.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeMessageType : FfiConverterRustBuffer<MessageType> {
  /**
   * The stored int is the ordinal plus one, so 1 reads the first entry; 0, a negative int or one
   * past the entry count throws RuntimeException.
   */
  override fun read(buf: ByteBuffer) = try {
    MessageType.values()[buf.getInt() - 1]
  } catch (e: IndexOutOfBoundsException) {
    throw RuntimeException("invalid enum value, something is very wrong!!", e)
  }

  override fun allocationSize(value: MessageType) = 4UL

  override fun write(value: MessageType, buf: ByteBuffer) {
    buf.putInt(value.ordinal + 1)
  }
}
