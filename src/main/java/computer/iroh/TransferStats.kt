/*
 * Holds one unsigned duration, and its empty companion lets extensions attach to it.
 */
package computer.iroh

data class TransferStats(
    var duration: ULong
) {
    companion object
}
