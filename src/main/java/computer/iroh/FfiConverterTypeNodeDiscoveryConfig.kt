/*
 * Maps NodeDiscoveryConfig to and from a 4-byte int holding its ordinal plus one.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeNodeDiscoveryConfig : FfiConverterRustBuffer<NodeDiscoveryConfig> {
  override fun read(buf: ByteBuffer) = try {
    // An int of 2 selects the second entry; any int outside one to the entry count throws
    // RuntimeException.
    NodeDiscoveryConfig.values()[buf.getInt() - 1]
  } catch (e: IndexOutOfBoundsException) {
    throw RuntimeException("invalid enum value, something is very wrong!!", e)
  }

  override fun allocationSize(value: NodeDiscoveryConfig) = 4UL

  override fun write(value: NodeDiscoveryConfig, buf: ByteBuffer) {
    buf.putInt(value.ordinal + 1)
  }
}
