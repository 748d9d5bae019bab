package computer.iroh

/**
 * Which side started a sync.
 */
sealed class Origin {
    data class Connect(
        val `reason`: SyncReason,
    ) : Origin() {
        companion object
    }

    object Accept : Origin()

    companion object
}
