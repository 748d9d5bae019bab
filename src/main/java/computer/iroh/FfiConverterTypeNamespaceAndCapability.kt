/*
 * Converts NamespaceAndCapability to and from a byte buffer as the namespace string followed by
 * the capability kind.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeNamespaceAndCapability : FfiConverterRustBuffer<NamespaceAndCapability> {
  override fun read(buf: ByteBuffer): NamespaceAndCapability =
    NamespaceAndCapability(
      FfiConverterString.read(buf),
      FfiConverterTypeCapabilityKind.read(buf),
    )

  /**
   * The size is the sum of each field's own size, matching the two writes below.
   */
  override fun allocationSize(value: NamespaceAndCapability) =
    (
      FfiConverterString.allocationSize(value.namespace) +
        FfiConverterTypeCapabilityKind.allocationSize(value.capability)
    )

  override fun write(
    value: NamespaceAndCapability,
    buf: ByteBuffer,
  ) {
    // Namespace goes first because read takes it first.
    FfiConverterString.write(value.namespace, buf)
    FfiConverterTypeCapabilityKind.write(value.capability, buf)
  }
}
