/*
 * Carries the error text reported when an import aborts.
 */
package computer.iroh

data class DocImportProgressAbort (
    var `error`: String
) {
    companion object
}
