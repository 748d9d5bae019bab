/*
 * Plain record holding one mutable error string, with data-class equality and copy.
 */
package computer.iroh

data class DownloadProgressAbort (
    var `error`: String
) {
    companion object
}
