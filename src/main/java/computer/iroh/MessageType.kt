/*
 * Kinds of gossip event, each matching one Message as* accessor.
 */
package computer.iroh

enum class MessageType {
    NEIGHBOR_UP,
    NEIGHBOR_DOWN,
    RECEIVED,
    JOINED,
    ERROR;

    companion object
}
