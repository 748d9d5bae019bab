/*
 * Carries bytes written, bytes read and elapsed Duration once everything is done.
 */
package computer.iroh

import java.time.Duration

data class DownloadProgressAllDone (
    var `bytesWritten`: ULong, 
    var `bytesRead`: ULong, 
    var `elapsed`: Duration
) {
    
    
    
    companion object
}
