/*
 * JNA callback that takes callback data and a one-byte poll result.
 */
package computer.iroh

import com.sun.jna.Callback

internal interface UniffiRustFutureContinuationCallback : Callback {
    fun callback(data: Long, pollResult: Byte)
}
