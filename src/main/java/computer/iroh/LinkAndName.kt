/*
 * Pairs a name with the Hash it links to; destroy releases both.
 */
package computer.iroh

data class LinkAndName (
    var `name`: String, 
    var `link`: Hash
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`name`)
        Disposable.destroy(this.`link`)
    }

    companion object
}
