/*
 * Checks document sync between two in-memory nodes: sharing a document as a ticket, joining it,
 * writing on either side, and the live events each subscriber receives in order. It also covers
 * read-only capability, the download policy, and leaving and restarting sync. Events records every
 * LiveEvent and can run a hook on each one, and content reads an entry's value back as text.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class SyncTest {
    /**
     * Appends each event before running the hook, so seen never lacks the event that triggered the
     * hook. seen is a thread-safe list, so the test can read it while callbacks append.
     */
    private class Events(val then: suspend (LiveEvent) -> Unit = {}) : SubscribeCallback {
        val seen = CopyOnWriteArrayList<LiveEvent>()
        override suspend fun event(event: LiveEvent) { seen.add(event); then(event) }
        fun types() = seen.map { it.type() }
    }

    /**
     * Returns null when the document has no entry for that author and key; otherwise it reads the
     * value by the entry's content hash from that node's blob store.
     */
    private suspend fun content(node: Iroh, doc: Doc, author: AuthorId, key: String): String? =
        doc.getExact(author, key.toByteArray(), false)?.let { String(node.blobs().readToBytes(it.contentHash())) }

    @Test
    fun twoNodesSyncADocumentBothWays() = runBlocking {
        val a = Iroh.memory()
        val b = Iroh.memory()
        val authorA = a.authors().default()
        val authorB = b.authors().default()
        val docA = a.docs().create()
        val eventsA = Events()
        docA.subscribe(eventsA)
        docA.setBytes(authorA, "greeting".toByteArray(), "hello from a".toByteArray())

        // The write ticket goes through its text form, so parsing is part of the path.
        val ticket = DocTicket(docA.share(ShareMode.WRITE, AddrInfoOptions.ID).toString())
        val eventsB = Events()
        // Subscribing as part of the join lets eventsB see the first NEIGHBOR_UP. The read right
        // after relies on the initial sync having already brought over the entry and its content.
        val docB = b.docs().joinAndSubscribe(ticket, eventsB)
        assertEquals(docA.id(), docB.id())
        assertEquals("hello from a", content(b, docB, authorA, "greeting"))

        docB.setBytes(authorB, "reply".toByteArray(), "hello from b".toByteArray())
        assertEquals("hello from b", content(a, docA, authorB, "reply"))

        assertEquals(
            listOf(LiveEventType.NEIGHBOR_UP, LiveEventType.INSERT_REMOTE, LiveEventType.CONTENT_READY,
                LiveEventType.SYNC_FINISHED, LiveEventType.INSERT_LOCAL),
            eventsB.types())
        // A's first event is INSERT_LOCAL because it subscribed before its own write; B's write
        // arrives last, as INSERT_REMOTE followed by CONTENT_READY.
        assertEquals(
            listOf(LiveEventType.INSERT_LOCAL, LiveEventType.NEIGHBOR_UP, LiveEventType.SYNC_FINISHED,
                LiveEventType.INSERT_REMOTE, LiveEventType.CONTENT_READY),
            eventsA.types())
        val nodeA = PublicKey.fromString(a.net().nodeId())
        assertTrue(eventsB.seen[0].asNeighborUp().equal(nodeA))
        val remote = eventsB.seen[1].asInsertRemote()
        assertTrue(remote.from.equal(nodeA))
        assertContentEquals("greeting".toByteArray(), remote.entry.key())
        assertTrue(eventsB.seen[2].asContentReady().equal(remote.entry.contentHash()))
        val sync = eventsB.seen[3].asSyncFinished()
        // B's sync began by connecting for its direct join, while A's side of the same sync is an
        // Accept.
        assertEquals(Origin.Connect(SyncReason.DIRECT_JOIN), sync.origin)
        assertNull(sync.result)
        assertEquals(Origin.Accept, eventsA.seen[2].asSyncFinished().origin)

        val status = docB.status()
        assertTrue(status.sync)
        // The one subscriber is eventsB.
        assertEquals(1UL, status.subscribers)
        assertContentEquals(nodeA.toBytes(), docB.getSyncPeers()!!.single())
    }

    @Test
    fun aReadTicketReadsButCannotWrite() = runBlocking {
        val a = Iroh.memory()
        val b = Iroh.memory()
        val authorA = a.authors().default()
        val docA = a.docs().create()
        docA.setBytes(authorA, "k".toByteArray(), "v".toByteArray())
        assertFailsWith<IrohException> { DocTicket("not a ticket") }

        // A read share can join and keep receiving A's later writes, but setBytes on B throws and
        // the listed capability is READ.
        val docB = b.docs().join(docA.share(ShareMode.READ, AddrInfoOptions.ID))
        assertEquals("v", content(b, docB, authorA, "k"))
        docA.setBytes(authorA, "later".toByteArray(), "w".toByteArray())
        assertEquals("w", content(b, docB, authorA, "later"))
        assertFailsWith<IrohException> { docB.setBytes(b.authors().default(), "k".toByteArray(), "x".toByteArray()) }
        assertEquals(CapabilityKind.READ, b.docs().list().single().capability)
    }

    @Test
    fun theDownloadPolicyDecidesWhichSyncedContentIsFetched() = runBlocking {
        val a = Iroh.memory()
        val b = Iroh.memory()
        val authorA = a.authors().default()
        val docA = a.docs().create()
        val docB = b.docs().join(docA.share(ShareMode.WRITE, AddrInfoOptions.ID))
        // Only entries whose key starts with keep/ get their content fetched; the others still
        // arrive as entries.
        docB.setDownloadPolicy(DownloadPolicy.nothingExcept(listOf(FilterKind.prefix("keep/".toByteArray()))))
        val events = Events()
        docB.subscribe(events)

        docA.setBytes(authorA, "keep/a".toByteArray(), "fetched".toByteArray())
        val skipped = docA.setBytes(authorA, "skip/b".toByteArray(), "left behind".toByteArray())

        assertEquals(
            listOf(LiveEventType.INSERT_REMOTE, LiveEventType.CONTENT_READY, LiveEventType.INSERT_REMOTE),
            events.types())
        // The skipped entry gets no CONTENT_READY event and is reported MISSING. It exists in B's
        // document, but B's blob store lacks its content.
        assertEquals(ContentStatus.MISSING, events.seen[2].asInsertRemote().contentStatus)
        assertEquals("fetched", content(b, docB, authorA, "keep/a"))
        assertNotNull(docB.getExact(authorA, "skip/b".toByteArray(), false))
        assertFalse(b.blobs().has(skipped))
    }

    @Test
    fun afterLeaveEntriesNoLongerCrossUntilSyncStartsAgain() = runBlocking {
        val a = Iroh.memory()
        val b = Iroh.memory()
        val authorA = a.authors().default()
        val docA = a.docs().create()
        val docB = b.docs().join(docA.share(ShareMode.WRITE, AddrInfoOptions.ID))
        val eventsA = Events()
        docA.subscribe(eventsA)

        // Leaving shows up as NEIGHBOR_DOWN at A, turns sync off and makes getSyncPeers null, so
        // A's next write does not reach B.
        docB.leave()
        assertEquals(listOf(LiveEventType.NEIGHBOR_DOWN), eventsA.types())
        assertFalse(docB.status().sync)
        assertNull(docB.getSyncPeers())
        docA.setBytes(authorA, "missed".toByteArray(), "v".toByteArray())
        assertNull(content(b, docB, authorA, "missed"))

        // Starting sync again with A's address brings over the entry written while B was away.
        docB.startSync(listOf(a.net().nodeAddr()))
        assertEquals("v", content(b, docB, authorA, "missed"))

        // An entry A writes while the sync runs (here when B hears of its new neighbor) still reaches B.
        docB.leave()
        docB.subscribe(Events { if (it.type() == LiveEventType.NEIGHBOR_UP) docA.setBytes(authorA, "during".toByteArray(), "d".toByteArray()) })
        docB.startSync(listOf(a.net().nodeAddr()))
        assertEquals("d", content(b, docB, authorA, "during"))

        // A node that shuts down leaves its peers as leave does.
        b.node().shutdown()
        // B's shutdown reaches A in the same way, and A is left with an empty, not null, peer
        // list.
        assertEquals(LiveEventType.NEIGHBOR_DOWN, eventsA.types().last())
        assertTrue(docA.getSyncPeers()!!.isEmpty())
    }
}
