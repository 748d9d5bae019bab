/*
 * Sends DocExportFileCallback objects to native code as handles: lowering stores the Kotlin object
 * in handleMap and passes its key in pointer form, while lifting wraps an incoming pointer in
 * DocExportFileCallbackImpl.
 */
package computer.iroh

import com.sun.jna.Pointer
import java.nio.ByteBuffer

public object FfiConverterTypeDocExportFileCallback: FfiConverter<DocExportFileCallback, Pointer> {
    internal val handleMap = UniffiHandleMap<DocExportFileCallback>()

    /**
     * Each call inserts the object into handleMap, and lift does not consult that map.
     */
    override fun lower(value: DocExportFileCallback): Pointer = Pointer(handleMap.insert(value))

    override fun lift(value: Pointer): DocExportFileCallback {
        return DocExportFileCallbackImpl(value)
    }

    override fun read(buf: ByteBuffer): DocExportFileCallback {
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: DocExportFileCallback) = 8UL

    override fun write(value: DocExportFileCallback, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
