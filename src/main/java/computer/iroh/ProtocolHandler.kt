package computer.iroh

/**
 * Takes the incoming connections of one ALPN; shutdown runs when the node shuts down.
 */
interface ProtocolHandler {
    @Throws(CallbackException::class)
    suspend fun accept(conn: Connecting)

    suspend fun shutdown()

    companion object
}
