/*
 * Wakes a suspended poll: removes the continuation stored under data and resumes it with the poll
 * result.
 */
package computer.iroh

import kotlin.coroutines.resume

internal object uniffiRustFutureContinuationCallbackImpl : UniffiRustFutureContinuationCallback {
    override fun callback(data: Long, pollResult: Byte) {
        uniffiContinuationHandleMap.remove(data).resume(pollResult)
    }
}
