package computer.iroh

/**
 * Receives the events of a gossip subscription.
 */
interface GossipMessageCallback {
    @Throws(CallbackException::class)
    suspend fun onMessage(msg: Message)

    companion object
}
