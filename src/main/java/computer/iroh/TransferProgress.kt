/*
 * Progress record of two ids, a Hash and an endOffset, releasable through Disposable.
 */
package computer.iroh

data class TransferProgress(
    var connectionId: ULong,
    var requestId: ULong,
    var hash: Hash,
    var endOffset: ULong
) : Disposable {

    /**
     * Every field goes to Disposable.destroy, including the numeric ones.
     */
    override fun destroy() {
        Disposable.destroy(connectionId)
        Disposable.destroy(requestId)
        Disposable.destroy(hash)
        Disposable.destroy(endOffset)
    }

    companion object
}
