/*
 * Second ProtocolHandler callback, with the same future parameters as Method0 but no Pointer
 * argument, only the Long handle.
 */
package computer.iroh

import com.sun.jna.Callback

        internal fun interface UniffiCallbackInterfaceProtocolHandlerMethod1 : Callback {
            fun callback(
                uniffiHandle: Long,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
