/*
 * Callback table for DownloadCallback as JNA lays it out, with the progress entry before
 * uniffiFree as FieldOrder requires. UniffiByValue is its by-value form, and uniffiSetValue copies
 * both function references from another table.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceDownloadCallback(
    @JvmField var progress: UniffiCallbackInterfaceDownloadCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        progress: UniffiCallbackInterfaceDownloadCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceDownloadCallback(progress, uniffiFree), Structure.ByValue

    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceDownloadCallback) {
        progress = other.progress
        uniffiFree = other.uniffiFree
    }
}
