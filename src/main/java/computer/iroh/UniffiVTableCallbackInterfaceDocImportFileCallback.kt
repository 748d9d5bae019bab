/*
 * JNA layout of the callback table for a DocImportFileCallback: the progress function first, then
 * uniffiFree, in the order FieldOrder fixes for the native side. UniffiByValue passes the table by
 * value, and uniffiSetValue copies both entries from another table.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDocImportFileCallback(
    @JvmField var progress: UniffiCallbackInterfaceDocImportFileCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        progress: UniffiCallbackInterfaceDocImportFileCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceDocImportFileCallback(progress,uniffiFree,), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDocImportFileCallback) {
        progress = other.progress
        uniffiFree = other.uniffiFree
    }
    
}
