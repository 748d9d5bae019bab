package computer.iroh

/**
 * stats is null when the transfer ended before any were gathered.
 */
data class TransferAborted (
    var `connectionId`: ULong,
    var `requestId`: ULong,
    var `stats`: TransferStats?
) {
    companion object
}
