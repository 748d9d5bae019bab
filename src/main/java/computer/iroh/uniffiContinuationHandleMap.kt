/*
 * Suspended poll continuations, keyed by the handle that native polling passes back.
 */
package computer.iroh

import kotlinx.coroutines.CancellableContinuation

internal val uniffiContinuationHandleMap = UniffiHandleMap<CancellableContinuation<Byte>>()
