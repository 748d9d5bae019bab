/*
 * JNA Callback given a handle and a conn Pointer, along with UniffiForeignFutureCompleteVoid,
 * callback data and a UniffiForeignFuture out-parameter; it returns Unit.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceProtocolHandlerMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                conn: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
