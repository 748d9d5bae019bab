/*
 * Holds the id, hash, size and output path reported for an export entry, and destroy passes each
 * of them to Disposable.destroy.
 */
package computer.iroh

data class DocExportProgressFound (
    var `id`: ULong,
    var `hash`: Hash,
    var `size`: ULong,
    var `outpath`: String
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`id`)
        Disposable.destroy(this.`hash`)
        Disposable.destroy(this.`size`)
        Disposable.destroy(this.`outpath`)
    }

    companion object
}
