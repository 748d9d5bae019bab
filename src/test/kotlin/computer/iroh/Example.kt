/*
 * Shows a two-node blob transfer in one process: one in-memory node stores and shares a byte
 * string, and the other parses the printed ticket, downloads the blob while printing progress, and
 * reads it from its own store.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking

fun main() = runBlocking {
    val provider = Iroh.memory()
    val fetcher = Iroh.memory()
    val hash = provider.blobs().addBytes("hello from the other node".toByteArray()).hash
    val text = provider.blobs().share(hash, BlobFormat.RAW, AddrInfoOptions.RELAY_AND_ADDRESSES).toString()
    println("ticket: $text")
    val ticket = BlobTicket(text)
    fetcher.blobs().download(ticket.hash(), ticket.asDownloadOptions(), object : DownloadCallback {
        override suspend fun progress(progress: DownloadProgress) = println("progress: ${progress.type()}")
    })
    println("read back: ${String(fetcher.blobs().readToBytes(ticket.hash()))}")
}
