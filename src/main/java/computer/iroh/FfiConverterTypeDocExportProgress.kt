package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

/**
 * Carries DocExportProgress objects across the native boundary as 8-byte pointers, cloning the
 * native handle when lowering and wrapping a pointer when lifting.
 */
public object FfiConverterTypeDocExportProgress: FfiConverter<DocExportProgress, Pointer> {
    override fun lower(value: DocExportProgress): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): DocExportProgress = DocExportProgress(value)

    override fun read(buf: ByteBuffer): DocExportProgress = lift(Pointer(buf.getLong()))

    override fun allocationSize(value: DocExportProgress) = 8UL

    override fun write(value: DocExportProgress, buf: ByteBuffer) {
        // Each write clones the handle through lower before storing its address as a long.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
