/*
 * Carries the error text of an aborted export as a mutable data class.
 */
package computer.iroh

data class DocExportProgressAbort (
    var `error`: String
) {
    companion object
}
