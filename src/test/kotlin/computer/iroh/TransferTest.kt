/*
 * Checks blob transfer between in-memory nodes. Progress records each DownloadProgress and can
 * throw at a chosen type to stop a download, while Provided records the providing node's events
 * from NodeOptions.blobEvents. The tests compare the recorded type sequences for full downloads,
 * cached re-downloads, collections, a stopped and resumed download, and failures.
 */
package computer.iroh

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlin.random.Random
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class TransferTest {
    /** Records each download event; throws on the first one of type failAt. */
    class Progress(private val failAt: DownloadProgressType? = null) : DownloadCallback {
        /**
         * A thread-safe list, read through types, which is rebuilt from it on every access.
         */
        val events = CopyOnWriteArrayList<DownloadProgress>()
        val types get() = events.map { it.type() }

        override suspend fun progress(progress: DownloadProgress) {
            events.add(progress)
            if (progress.type() == failAt) throw CallbackException("stop at $failAt")
        }
    }

    class Provided : BlobProvideEventCallback {
        val events = CopyOnWriteArrayList<BlobProvideEvent>()
        /**
         * distinct keeps the first place of each type, so repeated events such as progress
         * collapse to one entry in the expected list.
         */
        val types get() = events.map { it.type() }.distinct()

        override suspend fun blobEvent(event: BlobProvideEvent) {
            events.add(event)
        }
    }

    /**
     * The fixed seed gives the same 40,000 bytes on every run, which the size and byte-count
     * assertions rely on.
     */
    private val data = Random(7).nextBytes(40_000)

    @Test
    fun `a shared blob downloads from its ticket text, then is found locally`() = runBlocking {
        val (a, b) = Iroh.memory() to Iroh.memory()
        val hash = a.blobs().addBytes(data).hash
        val text = a.blobs().share(hash, BlobFormat.RAW, AddrInfoOptions.RELAY_AND_ADDRESSES).toString()
        val ticket = BlobTicket(text)
        // Parsing the ticket text and printing it again gives the same text. The ticket carries
        // the hash, a's address, RAW format and recursive false.
        assertEquals(text, ticket.toString())
        assertTrue(ticket.hash().equal(hash) && ticket.nodeAddr().equal(a.net().nodeAddr()))
        assertEquals(BlobFormat.RAW to false, ticket.format() to ticket.recursive())

        val cb = Progress()
        b.blobs().download(ticket.hash(), ticket.asDownloadOptions(), cb)
        val p = DownloadProgressType.PROGRESS
        // A fresh 40,000-byte download reports three PROGRESS events between FOUND and DONE; FOUND
        // carries the full size and ALL_DONE carries the bytes read.
        assertEquals(listOf(DownloadProgressType.CONNECTED, DownloadProgressType.FOUND, p, p, p, DownloadProgressType.DONE, DownloadProgressType.ALL_DONE), cb.types)
        assertEquals(40_000UL, cb.events[1].asFound().size)
        assertEquals(40_000UL, cb.events.last().asAllDone().bytesRead)
        assertContentEquals(data, b.blobs().readToBytes(hash))

        val again = Progress()
        b.blobs().download(hash, ticket.asDownloadOptions(), again)
        // The blob is now local, so the second download neither connects nor fetches: it reports
        // FOUND_LOCAL with every range valid.
        assertEquals(listOf(DownloadProgressType.FOUND_LOCAL, DownloadProgressType.ALL_DONE), again.types)
        assertTrue(again.events[0].asFoundLocal().validRanges.isAll())
        val empty = Progress()
        // An empty blob added locally also counts as wholly present.
        b.blobs().download(b.blobs().addBytes(ByteArray(0)).hash, ticket.asDownloadOptions(), empty)
        assertTrue(empty.events[0].asFoundLocal().validRanges.isAll())
    }

    @Test
    fun `a collection downloads with every blob in it under the tag asked for`() = runBlocking {
        val (a, b) = Iroh.memory() to Iroh.memory()
        val c = Collection().apply {
            push("one", a.blobs().addBytes("1".toByteArray()).hash)
            push("two", a.blobs().addBytes("2".toByteArray()).hash)
        }
        val hash = a.blobs().createCollection(c, SetTagOption.auto(), listOf()).hash
        val ticket = a.blobs().share(hash, BlobFormat.HASH_SEQ, AddrInfoOptions.ID)
        // Shared as HASH_SEQ, the ticket is marked recursive.
        assertTrue(ticket.recursive())

        val cb = Progress()
        // The options are built by hand here to ask for the tag "got"; after the download, b holds
        // exactly that one tag and the collection's names.
        b.blobs().download(hash, BlobDownloadOptions(BlobFormat.HASH_SEQ, listOf(ticket.nodeAddr()), SetTagOption.named("got")), cb)
        assertEquals(3UL, cb.events.single { it.type() == DownloadProgressType.FOUND_HASH_SEQ }.asFoundHashSeq().children)
        assertEquals(listOf("one", "two"), b.blobs().getCollection(hash).names())
        assertEquals("got", String(b.tags().list().single().name))
    }

    @Test
    fun `the providing node sees the transfer and its own tagged blobs`() = runBlocking {
        val seen = Provided()
        val a = Iroh.memoryWithOptions(NodeOptions(blobEvents = seen))
        val hash = a.blobs().addBytes(data).hash
        Iroh.memory().blobs().download(hash, a.blobs().share(hash, BlobFormat.RAW, AddrInfoOptions.ID).asDownloadOptions(), Progress())
        // TAGGED_BLOB_ADDED comes from addBytes, before any client connects; the remaining events
        // follow the one transfer in order.
        assertEquals(
            listOf(
                BlobProvideEventType.TAGGED_BLOB_ADDED, BlobProvideEventType.CLIENT_CONNECTED,
                BlobProvideEventType.GET_REQUEST_RECEIVED, BlobProvideEventType.TRANSFER_PROGRESS,
                BlobProvideEventType.TRANSFER_BLOB_COMPLETED, BlobProvideEventType.TRANSFER_COMPLETED,
            ),
            seen.types,
        )
        val get = seen.events[2].asGetRequestReceived()
        assertTrue(get.hash.equal(hash))
        // The request and the connection report the same connection id.
        assertEquals(seen.events[1].asClientConnected().connectionId, get.connectionId)
        assertEquals(40_000UL, seen.events.single { it.type() == BlobProvideEventType.TRANSFER_BLOB_COMPLETED }.asTransferBlobCompleted().size)
    }

    @Test
    fun `a download stopped part-way stays incomplete until a later one completes it`() = runBlocking {
        val seen = Provided()
        val a = Iroh.memoryWithOptions(NodeOptions(blobEvents = seen))
        val b = Iroh.memory()
        val hash = a.blobs().addBytes(data).hash
        val opts = a.blobs().share(hash, BlobFormat.RAW, AddrInfoOptions.ID).asDownloadOptions()
        val stopped = Progress(failAt = DownloadProgressType.PROGRESS)
        // Throwing from the callback on the first PROGRESS event makes download throw
        // IrohException. The downloader's last event is ABORT and the provider's is
        // TRANSFER_ABORTED.
        assertFailsWith<IrohException> { b.blobs().download(hash, opts, stopped) }
        assertEquals(DownloadProgressType.ABORT, stopped.types.last())
        assertEquals(BlobProvideEventType.TRANSFER_ABORTED, seen.types.last())
        val part = b.blobs().listIncomplete().single()
        // 16,384 of the 40,000 bytes were kept, so the blob is listed as incomplete and has
        // reports false.
        assertEquals(16_384UL to 40_000UL, part.size to part.expectedSize)
        assertFalse(b.blobs().has(hash))

        val resumed = Progress()
        b.blobs().download(hash, opts, resumed)
        val p = DownloadProgressType.PROGRESS
        // The resumed download finds the stored part first, then fetches only the rest: 40,000 −
        // 16,384 = 23,616 bytes read.
        assertEquals(listOf(DownloadProgressType.CONNECTED, DownloadProgressType.FOUND_LOCAL, DownloadProgressType.FOUND, p, p, DownloadProgressType.DONE, DownloadProgressType.ALL_DONE), resumed.types)
        assertEquals(23_616UL, resumed.events.last().asAllDone().bytesRead)
        assertEquals(listOf(), b.blobs().listIncomplete())
        assertContentEquals(data, b.blobs().readToBytes(hash))
    }

    @Test
    fun `a download fails for an unknown hash, an unreachable node, a shut-down node or a bad ticket`() = runBlocking<Unit> {
        val (a, b) = Iroh.memory() to Iroh.memory()
        val hash = a.blobs().addBytes(data).hash
        val unknown = Hash("not there".toByteArray())
        val nowhere = NodeAddr(PublicKey.fromBytes(ByteArray(32) { 1 }), null, listOf())
        // A ticket whose node shut down after sharing.
        val gone = Iroh.memory().let { c ->
            val h = c.blobs().addBytes(data).hash
            c.blobs().share(h, BlobFormat.RAW, AddrInfoOptions.ID).also { c.node().shutdown() }
        }
        // Each case (an unknown hash, a node with no known address, a shut-down provider) yields a
        // single ABORT whose error text matches the thrown message.
        for ((h, opts) in listOf(
            unknown to BlobDownloadOptions(BlobFormat.RAW, listOf(a.net().nodeAddr()), SetTagOption.auto()),
            hash to BlobDownloadOptions(BlobFormat.RAW, listOf(nowhere), SetTagOption.auto()),
            gone.hash() to gone.asDownloadOptions(),
        )) {
            val cb = Progress()
            val e = assertFailsWith<IrohException> { b.blobs().download(h, opts, cb) }
            assertEquals(listOf(DownloadProgressType.ABORT), cb.types)
            assertEquals(e.message, cb.events.single().asAbort().error)
        }
        assertFailsWith<IrohException> { BlobTicket("blob00") }
        val c = Iroh.memory()
        // Shuts down the downloading node itself once the connection is made, so download must
        // then throw.
        val shutDuring = object : DownloadCallback {
            override suspend fun progress(progress: DownloadProgress) { if (progress.type() == DownloadProgressType.CONNECTED) c.node().shutdown() }
        }
        assertFailsWith<IrohException> { c.blobs().download(hash, BlobDownloadOptions(BlobFormat.RAW, listOf(a.net().nodeAddr()), SetTagOption.auto()), shutDuring) }
    }
}
