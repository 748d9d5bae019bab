/*
 * Groups connectionId and requestId with a TransferStats and defines no destroy step.
 */
package computer.iroh

data class TransferCompleted(
    var connectionId: ULong,
    var requestId: ULong,
    var stats: TransferStats
) {
    companion object
}
