/*
 * Describes a download progress event that exposes its kind through type and has one accessor per
 * payload class; type tells the caller which accessor fits the event.
 */
package computer.iroh

interface DownloadProgressInterface {
    
    fun `asAbort`(): DownloadProgressAbort
    
    fun `asAllDone`(): DownloadProgressAllDone
    
    fun `asDone`(): DownloadProgressDone
    
    fun `asFound`(): DownloadProgressFound
    
    fun `asFoundHashSeq`(): DownloadProgressFoundHashSeq
    
    fun `asFoundLocal`(): DownloadProgressFoundLocal
    
    fun `asProgress`(): DownloadProgressProgress
    
    fun `type`(): DownloadProgressType
    
    companion object
}
