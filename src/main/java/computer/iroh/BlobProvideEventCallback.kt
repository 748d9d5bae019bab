package computer.iroh

/**
 * Receives the events of a node that provides blobs to others.
 */
interface BlobProvideEventCallback {
    @Throws(CallbackException::class)
    suspend fun `blobEvent`(`event`: BlobProvideEvent)

    companion object
}
