package computer.iroh

/**
 * Accessors expose each ticket part separately; asDownloadOptions bundles them into one download
 * request.
 */
interface BlobTicketInterface {
    /**
     * Convert this ticket into options for downloading the blob.
     */
    fun asDownloadOptions(): BlobDownloadOptions
    
    /**
     * Get the ticket's blob format.
     */
    fun format(): BlobFormat
    
    /**
     * Get the ticket's hash.
     */
    fun hash(): Hash
    
    /**
     * Get the ticket's node addressing information.
     */
    fun nodeAddr(): NodeAddr
    
    /**
     * Get the ticket's recursive value.
     */
    fun recursive(): Boolean
    
    /**
     * Empty companion lets extensions be declared as BlobTicketInterface.Companion members.
     */
    companion object
}
