/*
 * Holds two nullable callback slots, progress then uniffiFree, in JNA field order, and both stay
 * null until set.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDocExportFileCallback(
    @JvmField var progress: UniffiCallbackInterfaceDocExportFileCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * This subclass is marked Structure.ByValue, so JNA passes the whole table by value rather
     * than as a pointer.
     */
    class UniffiByValue(
        progress: UniffiCallbackInterfaceDocExportFileCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceDocExportFileCallback(progress,uniffiFree,), Structure.ByValue
   
    /**
     * Copies both slots from another table.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDocExportFileCallback) {
        progress = other.progress
        uniffiFree = other.uniffiFree
    }
    
}
