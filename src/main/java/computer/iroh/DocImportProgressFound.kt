/*
 * Holds the id, name and size reported when an import finds an entry.
 */
package computer.iroh

data class DocImportProgressFound (
    var `id`: ULong,
    var `name`: String,
    var `size`: ULong
) {
    companion object
}
