package computer.iroh

/**
 * Whether a synced entry's content is held on this node.
 */
enum class ContentStatus {
    COMPLETE,
    INCOMPLETE,
    MISSING;
    companion object
}
