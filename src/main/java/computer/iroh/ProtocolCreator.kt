package computer.iroh

/**
 * Makes the handler of one ALPN when a node starts with it in NodeOptions.protocols.
 */
interface ProtocolCreator {
    fun create(endpoint: Endpoint): ProtocolHandler

    companion object
}
