/*
 * Carries the id of an item and the offset its progress has reached.
 */
package computer.iroh

data class DownloadProgressProgress (
    var `id`: ULong, 
    var `offset`: ULong
) {
    
    
    
    companion object
}
