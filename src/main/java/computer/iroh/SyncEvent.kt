package computer.iroh

/**
 * The outcome of one sync with a peer; result is null on success, else the error.
 */
data class SyncEvent (
    var `peer`: PublicKey,
    var `origin`: Origin,
    var `finished`: java.time.Instant,
    var `started`: java.time.Instant,
    var `result`: String?
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`peer`)
        Disposable.destroy(this.`origin`)
        Disposable.destroy(this.`finished`)
        Disposable.destroy(this.`started`)
        Disposable.destroy(this.`result`)
    }

    companion object
}
