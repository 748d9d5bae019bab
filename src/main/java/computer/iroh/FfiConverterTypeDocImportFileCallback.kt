/*
 * Sends DocImportFileCallback objects to native code as handles: lowering stores the object in
 * handleMap and passes its key as a pointer, while lifting wraps an incoming pointer in
 * DocImportFileCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDocImportFileCallback: FfiConverter<DocImportFileCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<DocImportFileCallback>()

    /**
     * Each call adds an entry to handleMap, and lift does not look anything up there.
     */
    override fun lower(value: DocImportFileCallback): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): DocImportFileCallback {
        return DocImportFileCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): DocImportFileCallback {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DocImportFileCallback) = 8UL

    override fun write(value: DocImportFileCallback, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
