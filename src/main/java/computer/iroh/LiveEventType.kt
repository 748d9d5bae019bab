/*
 * Names the six live-sync event kinds, each matching one LiveEvent as* accessor.
 */
package computer.iroh

enum class LiveEventType {
    INSERT_LOCAL,
    INSERT_REMOTE,
    CONTENT_READY,
    NEIGHBOR_UP,
    NEIGHBOR_DOWN,
    SYNC_FINISHED;
    companion object
}
