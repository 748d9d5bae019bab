/*
 * Carries the children value and Hash of a found hash sequence; destroy passes both to
 * Disposable.destroy.
 */
package computer.iroh

data class DownloadProgressFoundHashSeq (
    var `children`: ULong, 
    var `hash`: Hash
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`children`)
        Disposable.destroy(this.`hash`)
    }
    
    companion object
}
