/*
 * JNA callback taking a single handle; both vtables use it as their uniffiFree entry.
 */
package computer.iroh

import com.sun.jna.Callback

internal interface UniffiCallbackInterfaceFree : Callback {
    fun callback(handle: Long)
}
