/*
 * Suspending read-side stream operations: reading up to a limit, an exact size or to the end, plus
 * reset status and stopping.
 */
package computer.iroh

interface RecvStreamInterface {
    suspend fun id(): String
    suspend fun read(sizeLimit: UInt): ByteArray
    suspend fun readExact(size: UInt): ByteArray
    suspend fun readToEnd(sizeLimit: UInt): ByteArray
    suspend fun receivedReset(): ULong?
    suspend fun stop(errorCode: ULong)

    companion object
}
