/*
 * Holds the id and Hash reported when ingesting finishes; destroy passes both to
 * Disposable.destroy.
 */
package computer.iroh

data class DocImportProgressIngestDone (
    var `id`: ULong,
    var `hash`: Hash
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`id`)
        Disposable.destroy(this.`hash`)
    }

    companion object
}
