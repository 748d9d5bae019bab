/*
 * Checks gossip topics across in-memory nodes. Each subscriber gets an Inbox callback that queues
 * its messages, and the tests wait on it for a given message type before asserting, which puts
 * each step after the joins and neighbour changes it depends on. The tests cover how far
 * broadcasts reach, cancel and shutdown, and bad subscribe input.
 */
package computer.iroh

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class GossipTest {
    /**
     * Buffers every gossip message in an unbounded channel, so onMessage never suspends waiting
     * for the test to read.
     */
    class Inbox : GossipMessageCallback {
        private val messages = Channel<Message>(Channel.UNLIMITED)

        override suspend fun onMessage(msg: Message) {
            messages.send(msg)
        }

        /**
         * Reads until a message of the wanted type arrives. Messages of other types are dropped
         * for good, so a later call cannot find them. If no match comes within 10 seconds, it
         * throws a timeout exception.
         */
        suspend fun next(type: MessageType): Message = withTimeout(10_000) {
            var msg = messages.receive()
            while (msg.type() != type) msg = messages.receive()
            msg
        }

        suspend fun received(): String = String(next(MessageType.RECEIVED).asReceived().content)
    }

    /**
     * The topic is 32 bytes, 0 through 31; the last test shows that a 31-byte topic is refused.
     */
    private val topic = ByteArray(32) { it.toByte() }

    @Test
    fun `a broadcast reaches the swarm and broadcastNeighbors only the neighbours`() = runBlocking<Unit> {
        val nodes = List(3) { Iroh.memory() }
        val ids = nodes.map { it.net().nodeId() }
        val inbox = List(3) { Inbox() }
        // The bootstraps form a chain: a knows nobody, b starts from a, and c starts from b.
        val a = nodes[0].gossip().subscribe(topic, listOf(), inbox[0])
        val b = nodes[1].gossip().subscribe(topic, listOf(ids[0]), inbox[1])
        val c = nodes[2].gossip().subscribe(topic, listOf(ids[1]), inbox[2])
        // Waiting for c's join and for a to see b come up makes sure the chain is connected before
        // anything is broadcast.
        assertEquals(listOf(ids[1]), inbox[2].next(MessageType.JOINED).asJoined())
        assertEquals(ids[1], inbox[0].next(MessageType.NEIGHBOR_UP).asNeighborUp())

        a.broadcast("to all".toByteArray())
        assertEquals("to all", inbox[1].received())
        assertEquals("to all", inbox[2].received())
        // broadcastNeighbors from c reaches only b, and deliveredFrom names c as the sender.
        c.broadcastNeighbors("to b".toByteArray())
        val got = inbox[1].next(MessageType.RECEIVED).asReceived()
        assertEquals("to b" to ids[2], String(got.content) to got.deliveredFrom)
        b.broadcast("later".toByteArray())
        assertEquals("later", inbox[0].received())
    }

    @Test
    fun `cancel and shutdown tell the neighbours and later sends fail`() = runBlocking<Unit> {
        val nodes = List(3) { Iroh.memory() }
        val ids = nodes.map { it.net().nodeId() }
        val inbox = List(3) { Inbox() }
        val a = nodes[0].gossip().subscribe(topic, listOf(), inbox[0])
        val b = nodes[1].gossip().subscribe(topic, listOf(ids[0]), inbox[1])
        inbox[1].next(MessageType.JOINED)
        b.cancel()
        assertEquals(ids[1], inbox[0].next(MessageType.NEIGHBOR_DOWN).asNeighborDown())
        assertFailsWith<IrohException> { b.broadcast("gone".toByteArray()) }
        nodes[2].gossip().subscribe(topic, listOf(ids[0]), inbox[2])
        inbox[2].next(MessageType.JOINED)
        // Shutting down a's whole node drops it as c's neighbour and also breaks a's subscription
        // handle.
        nodes[0].node().shutdown()
        assertEquals(ids[0], inbox[2].next(MessageType.NEIGHBOR_DOWN).asNeighborDown())
        assertFailsWith<IrohException> { a.broadcast("gone".toByteArray()) }
    }

    @Test
    fun `bad topics and bootstrap ids fail, unreachable ones reach the callback`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val gossip = node.gossip()
        assertFailsWith<IrohException> { gossip.subscribe(ByteArray(31), listOf(), Inbox()) }
        assertFailsWith<IrohException> { gossip.subscribe(topic, listOf("not a node id"), Inbox()) }
        val inbox = Inbox()
        // A well-formed id parses, so subscribe itself succeeds; failing to reach that peer is
        // reported later as an ERROR message.
        gossip.subscribe(topic, listOf(PublicKey.fromBytes(ByteArray(32)).toString()), inbox)
        assertContains(inbox.next(MessageType.ERROR).asError(), "not reachable")
    }
}
