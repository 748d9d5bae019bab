/*
 * Two export shapes, BLOB or COLLECTION; the enum carries no logic.
 */
package computer.iroh

enum class BlobExportFormat {
    BLOB,
    COLLECTION;

    companion object
}
