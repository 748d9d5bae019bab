/*
 * Five-field transfer record whose destroy passes connectionId, requestId, hash, index and size,
 * in that order, to Disposable.destroy.
 */
package computer.iroh

data class TransferBlobCompleted(
    var connectionId: ULong,
    var requestId: ULong,
    var hash: Hash,
    var index: ULong,
    var size: ULong
) : Disposable {

    override fun destroy() {
        Disposable.destroy(connectionId)
        Disposable.destroy(requestId)
        Disposable.destroy(hash)
        Disposable.destroy(index)
        Disposable.destroy(size)
    }

    companion object
}
