/*
 * JNA callback that receives callbackData and a void future's result struct by value.
 */
package computer.iroh

import com.sun.jna.Callback

internal interface UniffiForeignFutureCompleteVoid : Callback {
    fun callback(callbackData: Long, result: UniffiForeignFutureStructVoid.UniffiByValue)
}
