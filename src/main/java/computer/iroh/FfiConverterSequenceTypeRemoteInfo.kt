/*
 * Moves RemoteInfo lists across the buffer as a 4-byte length plus the elements that
 * FfiConverterTypeRemoteInfo encodes, one after another.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeRemoteInfo : FfiConverterRustBuffer<List<RemoteInfo>> {
    override fun read(buf: ByteBuffer): List<RemoteInfo> {
        val len = buf.getInt()
        // Each read starts where the previous element ended, so every element reader must consume
        // exactly its own bytes.
        return List<RemoteInfo>(len) {
            FfiConverterTypeRemoteInfo.read(buf)
        }
    }

    override fun allocationSize(value: List<RemoteInfo>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeRemoteInfo.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<RemoteInfo>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeRemoteInfo.write(it, buf)
        }
    }
}
