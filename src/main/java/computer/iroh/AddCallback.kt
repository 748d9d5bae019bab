package computer.iroh

/**
 * Receives the events of Blobs.addFromPath; an exception thrown here aborts the add.
 */
interface AddCallback {
    @Throws(CallbackException::class)
    suspend fun `progress`(`progress`: AddProgress)

    companion object
}
