/*
 * Type of UniffiForeignFuture's free field; it is called with that future's handle.
 */
package computer.iroh

import com.sun.jna.Callback

internal interface UniffiForeignFutureFree : Callback {
    fun callback(handle: Long)
}
