/*
 * Lowering registers the Kotlin callback in handleMap and sends the resulting handle as a pointer
 * value, while lifting wraps an incoming pointer in SubscribeCallbackImpl rather than looking it
 * up.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

// The ffiConverter which transforms the Callbacks in to Handles to pass to Rust.
public object FfiConverterTypeSubscribeCallback: FfiConverter<SubscribeCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<SubscribeCallback>()

    override fun lower(value: SubscribeCallback): Pointer {
        return Pointer(handleMap.insert(value))
    }

    override fun lift(value: Pointer): SubscribeCallback {
        return SubscribeCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): SubscribeCallback {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: SubscribeCallback) = 8UL

    /**
     * Write calls lower, so each write calls handleMap.insert once.
     */
    override fun write(value: SubscribeCallback, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
