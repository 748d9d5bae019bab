package computer.iroh

/**
 * A limit of 0 means no limit.
 */
data class QueryOptions (
    var `sortBy`: SortBy,
    var `direction`: SortDirection,
    var `offset`: ULong,
    var `limit`: ULong
) {
    companion object
}
