/*
 * Reads and writes a DirectAddrInfo list in the same count-then-items layout, with
 * FfiConverterTypeDirectAddrInfo handling each element.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeDirectAddrInfo: FfiConverterRustBuffer<List<DirectAddrInfo>> {
    override fun read(buf: ByteBuffer): List<DirectAddrInfo> {
        val len = buf.getInt()
        // Elements are decoded in index order, and each read moves buf past the previous one; a
        // negative count makes the List constructor throw.
        return List<DirectAddrInfo>(len) {
            FfiConverterTypeDirectAddrInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<DirectAddrInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeDirectAddrInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<DirectAddrInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeDirectAddrInfo.write(it, buf)
        }
    }
}
