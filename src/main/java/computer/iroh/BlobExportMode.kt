/*
 * Two export modes, COPY or TRY_REFERENCE, with no behavior of their own.
 */
package computer.iroh

enum class BlobExportMode {
    COPY,
    TRY_REFERENCE;

    companion object
}
