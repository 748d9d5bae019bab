package computer.iroh

/**
 * A blob that is only partly in the store: size bytes of expectedSize.
 */
data class IncompleteBlobInfo (
    var `size`: ULong,
    var `expectedSize`: ULong,
    var `hash`: Hash
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`size`)
        Disposable.destroy(this.`expectedSize`)
        Disposable.destroy(this.`hash`)
    }

    companion object
}
