/*
 * JNA Callback taking a Long handle and a msg Pointer; JNA maps its one method to a native
 * function pointer with the same parameter list.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceGossipMessageCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                msg: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
