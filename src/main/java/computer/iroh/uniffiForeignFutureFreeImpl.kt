package computer.iroh

/**
 * Cancels the callback's job if it is still running when the native side frees its future.
 */
internal object uniffiForeignFutureFreeImpl : UniffiForeignFutureFree {
    override fun callback(handle: Long) {
        val job = uniffiForeignFutureHandleMap.remove(handle)
        if (!job.isCompleted) {
            job.cancel()
        }
    }
}
