/*
 * Pairs an entry id with an offset reported while an export runs.
 */
package computer.iroh

data class DocExportProgressProgress (
    var `id`: ULong,
    var `offset`: ULong
) {
    companion object
}
