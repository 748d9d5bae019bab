/*
 * Holds the key bytes of an ALL_DONE import event; data-class equality compares this array by
 * identity.
 */
package computer.iroh

data class DocImportProgressAllDone (
    var `key`: ByteArray
) {
    companion object
}
