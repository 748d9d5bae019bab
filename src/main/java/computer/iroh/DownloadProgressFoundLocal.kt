/*
 * Carries the child, hash, size and valid-range RangeSpec of an item found locally; destroy passes
 * each field to Disposable.destroy in declaration order.
 */
package computer.iroh

data class DownloadProgressFoundLocal (
    var `child`: ULong, 
    var `hash`: Hash, 
    var `size`: ULong, 
    var `validRanges`: RangeSpec
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`child`)
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`size`)
        Disposable.destroy(this.`validRanges`)
    }
    
    companion object
}
