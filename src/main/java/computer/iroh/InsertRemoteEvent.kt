/*
 * An entry inserted by a remote peer, with its sender key and content status; destroy releases all
 * three.
 */
package computer.iroh

data class InsertRemoteEvent (
    var `from`: PublicKey,
    var `entry`: Entry,
    var `contentStatus`: ContentStatus
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`from`)
        Disposable.destroy(this.`entry`)
        Disposable.destroy(this.`contentStatus`)
    }

    companion object
}
