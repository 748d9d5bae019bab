/*
 * Converts MessageContent to and from a byte buffer as its content bytes followed by its
 * deliveredFrom string.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeMessageContent : FfiConverterRustBuffer<MessageContent> {
  override fun read(buf: ByteBuffer): MessageContent =
    MessageContent(
      FfiConverterByteArray.read(buf),
      FfiConverterString.read(buf),
    )

  override fun allocationSize(value: MessageContent) =
    (
      FfiConverterByteArray.allocationSize(value.content) +
        FfiConverterString.allocationSize(value.deliveredFrom)
    )

  /**
   * The field order here must match read, because read takes the fields back in sequence with no
   * tags.
   */
  override fun write(
    value: MessageContent,
    buf: ByteBuffer,
  ) {
    FfiConverterByteArray.write(value.content, buf)
    FfiConverterString.write(value.deliveredFrom, buf)
  }
}
