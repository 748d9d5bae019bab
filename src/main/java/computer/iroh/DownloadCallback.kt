package computer.iroh

/**
 * Receives the progress of a download; throwing aborts it.
 */
interface DownloadCallback {
    @Throws(CallbackException::class)
    suspend fun `progress`(`progress`: DownloadProgress)

    companion object
}
