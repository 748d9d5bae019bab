/*
 * Carries the id, child, hash and size of a found item; destroy passes each field to
 * Disposable.destroy in declaration order.
 */
package computer.iroh

data class DownloadProgressFound (
    var `id`: ULong, 
    var `child`: ULong, 
    var `hash`: Hash, 
    var `size`: ULong
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`id`)
        Disposable.destroy(this.`child`)
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`size`)
    }
    
    companion object
}
