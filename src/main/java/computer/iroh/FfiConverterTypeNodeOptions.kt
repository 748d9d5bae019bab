/*
 * Converts NodeOptions to and from a byte buffer by handing each of its eight fields, in a fixed
 * order, to that field's own converter. read, allocationSize and write all share this order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeNodeOptions : FfiConverterRustBuffer<NodeOptions> {
  /**
   * The arguments are positional, so they follow the constructor's parameter order, which is also
   * the order write uses; the two OptionalString reads fill ipv4Addr and then ipv6Addr.
   */
  override fun read(buf: ByteBuffer): NodeOptions =
    NodeOptions(
      FfiConverterOptionalULong.read(buf),
      FfiConverterOptionalTypeBlobProvideEventCallback.read(buf),
      FfiConverterBoolean.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalString.read(buf),
      FfiConverterOptionalTypeNodeDiscoveryConfig.read(buf),
      FfiConverterOptionalByteArray.read(buf),
      FfiConverterOptionalMapByteArrayTypeProtocolCreator.read(buf),
    )

  /**
   * The total is the sum of each field's own size, computed from the value's current contents.
   */
  override fun allocationSize(value: NodeOptions) =
    (
      FfiConverterOptionalULong.allocationSize(value.gcIntervalMillis) +
        FfiConverterOptionalTypeBlobProvideEventCallback.allocationSize(value.blobEvents) +
        FfiConverterBoolean.allocationSize(value.enableDocs) +
        FfiConverterOptionalString.allocationSize(value.ipv4Addr) +
        FfiConverterOptionalString.allocationSize(value.ipv6Addr) +
        FfiConverterOptionalTypeNodeDiscoveryConfig.allocationSize(value.nodeDiscovery) +
        FfiConverterOptionalByteArray.allocationSize(value.secretKey) +
        FfiConverterOptionalMapByteArrayTypeProtocolCreator.allocationSize(value.protocols)
    )

  override fun write(
    value: NodeOptions,
    buf: ByteBuffer,
  ) {
    FfiConverterOptionalULong.write(value.gcIntervalMillis, buf)
    FfiConverterOptionalTypeBlobProvideEventCallback.write(value.blobEvents, buf)
    FfiConverterBoolean.write(value.enableDocs, buf)
    // ipv4Addr must be written before ipv6Addr; swapping them would make read put each address in
    // the other's field.
    FfiConverterOptionalString.write(value.ipv4Addr, buf)
    FfiConverterOptionalString.write(value.ipv6Addr, buf)
    FfiConverterOptionalTypeNodeDiscoveryConfig.write(value.nodeDiscovery, buf)
    FfiConverterOptionalByteArray.write(value.secretKey, buf)
    FfiConverterOptionalMapByteArrayTypeProtocolCreator.write(value.protocols, buf)
  }
}
