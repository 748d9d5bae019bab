package computer.iroh

/**
 * Which parts of the node's address a ticket carries besides its id.
 */
enum class AddrInfoOptions {
    ID,
    RELAY_AND_ADDRESSES,
    RELAY,
    ADDRESSES;
    companion object
}
