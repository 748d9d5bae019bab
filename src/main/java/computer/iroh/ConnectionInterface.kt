/*
 * Declares the calls available on a Connection: closing it, sending and reading datagrams, opening
 * and accepting streams, setting stream and window limits, and reading metrics such as rtt; only
 * the suspending members wait.
 */
package computer.iroh

interface ConnectionInterface {
    fun close(errorCode: kotlin.ULong, reason: kotlin.ByteArray)
    fun closeReason(): kotlin.String?
    suspend fun closed(): kotlin.String
    fun datagramSendBufferSpace(): kotlin.ULong
    fun localIp(): kotlin.String?
    fun maxDatagramSize(): kotlin.ULong?
    fun remoteAddress(): kotlin.String
    fun getRemoteNodeId(): PublicKey
    fun rtt(): kotlin.ULong
    fun sendDatagram(data: kotlin.ByteArray)
    /**
     * Suspending counterpart of sendDatagram: the calling coroutine resumes once the send call
     * completes.
     */
    suspend fun sendDatagramWait(data: kotlin.ByteArray)
    fun setMaxConcurrentBiiStream(count: kotlin.ULong)
    fun setMaxConcurrentUniStream(count: kotlin.ULong)
    fun setReceiveWindow(count: kotlin.ULong)
    fun stableId(): kotlin.ULong
    suspend fun acceptBi(): BiStream
    suspend fun acceptUni(): RecvStream
    suspend fun openBi(): BiStream
    suspend fun openUni(): SendStream
    suspend fun readDatagram(): kotlin.ByteArray
    
    companion object
}
