/*
 * Fun interface, so a Kotlin lambda can serve as this JNA Callback; it takes a Long handle, a
 * progress Pointer and the uniffiFuture-named parameters.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceDownloadCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                progress: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
