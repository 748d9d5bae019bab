/*
 * Carries FilterKind objects across the native boundary as 8-byte pointers, cloning the native
 * handle when lowering and wrapping an incoming pointer in a new FilterKind when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeFilterKind: FfiConverter<FilterKind, Pointer> {
    override fun lower(value: FilterKind): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): FilterKind = FilterKind(value)

    override fun read(buf: ByteBuffer): FilterKind = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: FilterKind) = 8UL

    override fun write(value: FilterKind, buf: ByteBuffer) {
        // Each write goes through lower and so clones the handle once.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
