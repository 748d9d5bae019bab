/*
 * Lists the four kinds of export event that DocExportProgress.type() returns.
 */
package computer.iroh

enum class DocExportProgressType {
    FOUND,
    PROGRESS,
    ALL_DONE,
    ABORT;
    companion object
}
