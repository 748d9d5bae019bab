/*
 * Carries the ULong id of one item reported as done.
 */
package computer.iroh

data class DownloadProgressDone (
    var `id`: ULong
) {
    
    
    
    companion object
}
