/*
 * Unlike the future-based callbacks here, this one writes its result into a PointerByReference and
 * also receives a UniffiRustCallStatus.
 */
package computer.iroh

import com.sun.jna.Callback
import com.sun.jna.Pointer
import com.sun.jna.ptr.PointerByReference

        internal fun interface UniffiCallbackInterfaceProtocolCreatorMethod0 : Callback {
            fun callback(
                uniffiHandle: Long,
                endpoint: Pointer,
                uniffiOutReturn: PointerByReference,
                uniffiCallStatus: UniffiRustCallStatus,
            )
        }
