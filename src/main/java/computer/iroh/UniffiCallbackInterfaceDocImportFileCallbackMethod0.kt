/*
 * Has the same five-argument JNA signature as the export variant: handle, progress Pointer,
 * UniffiForeignFutureCompleteVoid, callback data and a UniffiForeignFuture out-parameter.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceDocImportFileCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                progress: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
