/*
 * Single-method JNA Callback that receives a Long handle and an event Pointer alongside the future
 * parameters; as a fun interface, it can be implemented by a lambda.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceSubscribeCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                event: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
