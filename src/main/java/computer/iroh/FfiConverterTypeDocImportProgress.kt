/*
 * Moves DocImportProgress objects across the native boundary as 8-byte pointers, cloning the
 * handle when lowering and wrapping a pointer when lifting.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDocImportProgress: FfiConverter<DocImportProgress, Pointer> {
    override fun lower(value: DocImportProgress): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): DocImportProgress = DocImportProgress(value)

    override fun read(buf: ByteBuffer): DocImportProgress = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: DocImportProgress) = 8UL

    override fun write(value: DocImportProgress, buf: ByteBuffer) {
        // Write lowers first, so each write stores the address of a fresh clone.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
