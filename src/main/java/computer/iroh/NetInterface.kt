package computer.iroh

interface NetInterface {
    suspend fun addNodeAddr(addr: NodeAddr)
    suspend fun homeRelay(): String?
    suspend fun nodeAddr(): NodeAddr
    suspend fun nodeId(): String
    /**
     * Null for a node this one has never heard of.
     */
    suspend fun remoteInfo(nodeId: PublicKey): RemoteInfo?
    suspend fun remoteInfoList(): List<RemoteInfo>

    companion object
}
