/*
 * JNA Callback shape for native calls that pass a handle and a progress Pointer; it returns Unit,
 * so nothing comes back except through its parameters.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer

        internal fun interface UniffiCallbackInterfaceDocExportFileCallbackMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                progress: Pointer,
                uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
                uniffiCallbackData: Long,
                uniffiOutReturn: UniffiForeignFuture,
            )
        }
