/*
 * Plain record of connectionId, requestId and a numBlobs count, with nothing to destroy.
 */
package computer.iroh

data class TransferHashSeqStarted(
    var connectionId: ULong,
    var requestId: ULong,
    var numBlobs: ULong
) {
    companion object
}
