/*
 * Lists the five kinds of import event that DocImportProgress.type() returns.
 */
package computer.iroh

enum class DocImportProgressType {
    FOUND,
    PROGRESS,
    INGEST_DONE,
    ALL_DONE,
    ABORT;
    companion object
}
