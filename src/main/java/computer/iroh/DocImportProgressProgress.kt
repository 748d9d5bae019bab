/*
 * Pairs an entry id with an offset reported while an import runs.
 */
package computer.iroh

data class DocImportProgressProgress (
    var `id`: ULong,
    var `offset`: ULong
) {
    companion object
}
