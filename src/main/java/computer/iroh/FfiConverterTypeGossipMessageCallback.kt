/*
 * Sends GossipMessageCallback objects to native code as handles: lowering records the Kotlin
 * object in handleMap, while lifting, reading and writing move 8-byte pointer values and wrap
 * incoming ones in GossipMessageCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeGossipMessageCallback: FfiConverter<GossipMessageCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<GossipMessageCallback>()

    /**
     * The pointer carries a handleMap key, not an address.
     */
    override fun lower(value: GossipMessageCallback): Pointer = Pointer(handleMap.insert(value))

    /**
     * Lifting builds a new wrapper around the pointer and does not look the value up in handleMap.
     */
    override fun lift(value: Pointer): GossipMessageCallback = GossipMessageCallbackImpl(value)

    override fun read(buf: ByteBuffer): GossipMessageCallback = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: GossipMessageCallback) = 8UL

    override fun write(value: GossipMessageCallback, buf: ByteBuffer) {
        // Each write goes through lower, so each write inserts another handleMap entry.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
