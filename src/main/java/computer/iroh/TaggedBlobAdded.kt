/*
 * Hash, format and raw tag bytes for a blob added under a tag; destroy passes each field to
 * Disposable.destroy.
 */
package computer.iroh

data class TaggedBlobAdded (
    var `hash`: Hash,
    var `format`: BlobFormat,
    var `tag`: ByteArray
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`format`)
        Disposable.destroy(this.`tag`)
    }

    companion object
}
