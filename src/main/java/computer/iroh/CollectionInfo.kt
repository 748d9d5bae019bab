package computer.iroh

/**
 * totalBlobsCount is always set; totalBlobsSize is null where the collection's blobs are not all
 * on the node.
 */
data class CollectionInfo (
    var `tag`: ByteArray, 
    var `hash`: Hash, 
    var `totalBlobsCount`: ULong?, 
    var `totalBlobsSize`: ULong?
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`tag`)
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`totalBlobsCount`)
        Disposable.destroy(this.`totalBlobsSize`)
    }

    companion object
}
