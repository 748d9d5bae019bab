package computer.iroh

/**
 * Why this node started a sync: here always a join or startSync naming the peer.
 */
enum class SyncReason {
    DIRECT_JOIN;
    companion object
}
