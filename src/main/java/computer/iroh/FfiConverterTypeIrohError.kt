/*
 * Moves IrohException values across the native boundary as pointers. In buffers each one is a
 * single 64-bit address, which read turns back into an exception through lift.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeIrohError: FfiConverter<IrohException, Pointer> {
    override fun lower(value: IrohException): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): IrohException = IrohException(value)

    override fun read(buf: ByteBuffer): IrohException {
        return lift(Pointer(buf.getLong()))
    }

    /**
     * Fixed at 8 because write stores exactly one long holding the pointer's native value.
     */
    override fun allocationSize(value: IrohException) = 8UL

    override fun write(value: IrohException, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
