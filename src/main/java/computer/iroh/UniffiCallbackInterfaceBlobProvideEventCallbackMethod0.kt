/*
 * Single-method JNA Callback that receives a handle and an event Pointer, plus a
 * UniffiForeignFutureCompleteVoid, callback data and a UniffiForeignFuture out-value.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceBlobProvideEventCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                event: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
