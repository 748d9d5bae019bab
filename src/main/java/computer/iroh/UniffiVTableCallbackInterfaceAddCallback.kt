/*
 * Describes a table of two nullable callback slots, progress then uniffiFree, in JNA field order,
 * and both default to null. UniffiByValue passes the table by value, and uniffiSetValue replaces
 * both slots with those of another table.
 */
package computer.iroh

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder("progress", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceAddCallback(
    @JvmField var progress: UniffiCallbackInterfaceAddCallbackMethod0? = null,
    @JvmField var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    class UniffiByValue(
        progress: UniffiCallbackInterfaceAddCallbackMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ): UniffiVTableCallbackInterfaceAddCallback(progress,uniffiFree,), Structure.ByValue
   
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceAddCallback) {
        progress = other.progress
        uniffiFree = other.uniffiFree
    }
    
}
