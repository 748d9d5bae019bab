/*
 * Lists the kinds of download progress event that DownloadProgressInterface.type returns.
 */
package computer.iroh

enum class DownloadProgressType {
    
    INITIAL_STATE,
    FOUND_LOCAL,
    CONNECTED,
    FOUND,
    FOUND_HASH_SEQ,
    PROGRESS,
    DONE,
    ALL_DONE,
    ABORT;
    companion object
}
