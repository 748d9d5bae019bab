/*
 * Writes a NodeAddr list as its size as an int, then each address through
 * FfiConverterTypeNodeAddr, and reads the same layout back in the same order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeNodeAddr : FfiConverterRustBuffer<List<NodeAddr>> {
    override fun read(buf: ByteBuffer): List<NodeAddr> {
        val len = buf.getInt()
        return List<NodeAddr>(len) {
            FfiConverterTypeNodeAddr.read(buf)
        }
    }

    override fun allocationSize(value: List<NodeAddr>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeNodeAddr.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NodeAddr>, buf: ByteBuffer) {
        // The count comes first so that read knows how many elements to take.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNodeAddr.write(it, buf)
        }
    }
}
