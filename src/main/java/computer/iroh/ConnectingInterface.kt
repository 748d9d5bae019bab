/*
 * Declares the suspending steps of a pending connection, ending in connect.
 */
package computer.iroh

interface ConnectingInterface {
    suspend fun alpn(): kotlin.ByteArray
    suspend fun connect(): Connection
    suspend fun localIp(): kotlin.String?
    suspend fun remoteAddress(): kotlin.String
    
    companion object
}
