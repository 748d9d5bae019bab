package computer.iroh

/**
 * A gossip message: its [content] and the node id it was [deliveredFrom].
 */
data class MessageContent (
    var `content`: ByteArray,
    var `deliveredFrom`: String
) {
    companion object
}
