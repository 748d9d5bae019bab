package computer.iroh

/**
 * Why this node started a sync: a join or startSync, or a peer that joined the document.
 */
enum class SyncReason {
    DIRECT_JOIN,
    NEW_NEIGHBOR;
    companion object
}
