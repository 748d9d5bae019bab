/*
 * Converts lists of NamespaceAndCapability to and from a buffer as an int count, then the elements
 * written by FfiConverterTypeNamespaceAndCapability in list order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeNamespaceAndCapability : FfiConverterRustBuffer<List<NamespaceAndCapability>> {
    override fun read(buf: ByteBuffer): List<NamespaceAndCapability> {
        // A negative count makes List construction throw before any element is read.
        val len = buf.getInt()
        return List<NamespaceAndCapability>(len) {
            FfiConverterTypeNamespaceAndCapability.read(buf)
        }
    }

    override fun allocationSize(value: List<NamespaceAndCapability>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeNamespaceAndCapability.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NamespaceAndCapability>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNamespaceAndCapability.write(it, buf)
        }
    }
}
