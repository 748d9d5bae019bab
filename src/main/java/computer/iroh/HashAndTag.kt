/*
 * Pairs a Hash with a raw tag; destroy releases both fields.
 */
package computer.iroh

data class HashAndTag (
    var `hash`: Hash, 
    var `tag`: ByteArray
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`tag`)
    }

    companion object
}
