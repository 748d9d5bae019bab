package computer.iroh

/**
 * Receives the LiveEvents of a document; a user implements it and passes it to subscribe.
 */
interface SubscribeCallback {
    @Throws(CallbackException::class)
    suspend fun `event`(`event`: LiveEvent)

    companion object
}
