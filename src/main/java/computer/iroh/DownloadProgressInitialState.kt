/*
 * Records in connected whether the download is connected in its initial state.
 */
package computer.iroh

data class DownloadProgressInitialState (
    var `connected`: Boolean
) {
    
    
    
    companion object
}
