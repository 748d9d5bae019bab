/*
 * Result of adding a blob: hash, format, size and tag. destroy passes each of the four to
 * Disposable.destroy.
 */
package computer.iroh

data class BlobAddOutcome (
    var `hash`: Hash, 
    var `format`: BlobFormat, 
    var `size`: ULong, 
    var `tag`: ByteArray
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`format`)
        Disposable.destroy(this.`size`)
        Disposable.destroy(this.`tag`)
    }

    companion object
}
