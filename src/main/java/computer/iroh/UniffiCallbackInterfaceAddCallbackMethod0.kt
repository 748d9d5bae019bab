/*
 * JNA callback type that native code calls with a Long handle and a progress Pointer; because it
 * is a fun interface, a lambda can implement it.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceAddCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                progress: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
