/*
 * Passes an AddCallback object as a pointer-sized handle.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeAddCallback: FfiConverter<AddCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<AddCallback>()

    /**
     * Stores the Kotlin object in handleMap, and the handle it returns is what crosses the
     * boundary.
     */
    override fun lower(value: AddCallback): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): AddCallback {
        // A lifted pointer gives an AddCallbackImpl, not the object that was lowered.
        return AddCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): AddCallback {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: AddCallback) = 8UL

    override fun write(value: AddCallback, buf: ByteBuffer) {
        // In a buffer, the handle is written as an i64.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
