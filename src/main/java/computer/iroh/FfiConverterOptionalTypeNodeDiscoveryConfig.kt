/*
 * Lets a NodeDiscoveryConfig be left out when it passes through a buffer, by putting a flag byte
 * first that says whether FfiConverterTypeNodeDiscoveryConfig's encoding follows.
 */
package computer.iroh

import java.nio.ByteBuffer

object FfiConverterOptionalTypeNodeDiscoveryConfig: FfiConverterRustBuffer<NodeDiscoveryConfig?> {
    override fun read(buf: ByteBuffer): NodeDiscoveryConfig? {
        if (buf.get().toInt() == 0) {
            return null
        }
        return FfiConverterTypeNodeDiscoveryConfig.read(buf)
    }

    override fun allocationSize(value: NodeDiscoveryConfig?): ULong {
        if (value == null) {
            return 1UL
        } else {
            return 1UL + FfiConverterTypeNodeDiscoveryConfig.allocationSize(value)
        }
    }

    /**
     * Write must match allocationSize: 1 byte for null, and 1 plus the config's size otherwise.
     */
    override fun write(value: NodeDiscoveryConfig?, buf: ByteBuffer) {
        if (value == null) {
            buf.put(0)
        } else {
            buf.put(1)
            FfiConverterTypeNodeDiscoveryConfig.write(value, buf)
        }
    }
}
