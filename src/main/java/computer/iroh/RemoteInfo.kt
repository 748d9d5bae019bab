/*
 * Plain, mutable data describing one remote node and how it is reached; destroy passes each of its
 * six fields to Disposable.destroy in declaration order, nullable ones included.
 */
package computer.iroh

data class RemoteInfo (
    var `nodeId`: PublicKey,
    var `relayUrl`: String?,
    var `addrs`: List<DirectAddrInfo>,
    var `connType`: ConnectionType,
    var `latency`: java.time.Duration?,
    var `lastUsed`: java.time.Duration?
) : Disposable {
    override fun destroy() {
        Disposable.destroy(this.`nodeId`)
        Disposable.destroy(this.`relayUrl`)
        Disposable.destroy(this.`addrs`)
        Disposable.destroy(this.`connType`)
        Disposable.destroy(this.`latency`)
        Disposable.destroy(this.`lastUsed`)
    }

    companion object
}
