/*
 * Data for one tag: raw name bytes, blob format and hash; destroy passes each field to
 * Disposable.destroy.
 */
package computer.iroh

data class TagInfo (
    var `name`: ByteArray, 
    var `format`: BlobFormat, 
    var `hash`: Hash
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`name`)
        Disposable.destroy(this.`format`)
        Disposable.destroy(this.`hash`)
    }

    companion object
}
