/*
 * Checks connections between in-memory nodes over a test ALPN: bi and uni streams, stream limits,
 * datagrams, closing, reset and stop codes, and failed connects. Protocol serves as both creator
 * and handler. pair returns both ends of a fresh connection, and timed bounds each test at 20
 * seconds.
 */
package computer.iroh

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull

class ConnectionTest {
    /** A protocol whose handler serves each incoming connection; by default it hands them to [conns]. */
    class Protocol(val serve: (suspend (Connection) -> Unit)? = null) : ProtocolCreator, ProtocolHandler {
        /**
         * Unlimited capacity, so accept never suspends while queueing a connection.
         */
        val conns = Channel<Connection>(Channel.UNLIMITED)
        /**
         * Completed by shutdown; the echo test awaits it to see that stopping the node reached the
         * handler.
         */
        val shutDown = CompletableDeferred<Unit>()

        /**
         * Returns this same instance, so accepted connections land in its own channel.
         */
        override fun create(endpoint: Endpoint): ProtocolHandler = this

        override suspend fun accept(conn: Connecting) {
            val c = conn.connect()
            // Without a serve lambda the connection is queued for pair or a test to receive.
            serve?.invoke(c) ?: conns.send(c)
        }

        override suspend fun shutdown() {
            shutDown.complete(Unit)
        }
    }

    private val alpn = "test/1".toByteArray()

    private fun timed(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(20_000, block) }

    private suspend fun serve(p: Protocol) = Iroh.memoryWithOptions(NodeOptions(protocols = mapOf(alpn to p)))

    /** The client's and the server's end of a new connection. */
    private suspend fun pair(): Pair<Connection, Connection> {
        val p = Protocol()
        // The client's node connects to the server's address; the server's end arrives through the
        // protocol's channel.
        val client = Iroh.memory().node().endpoint().connect(serve(p).net().nodeAddr(), alpn)
        return client to p.conns.receive()
    }

    @Test
    fun `a node's echo protocol answers what another node writes on a bi stream`() = timed {
        val echo = Protocol { conn ->
            val bi = conn.acceptBi()
            // Echoes back up to 1024 bytes read from the stream.
            bi.send().writeAll(bi.recv().readToEnd(1024u))
            bi.send().finish()
            conn.closed()
        }
        val server = serve(echo)
        val conn = Iroh.memory().node().endpoint().connect(server.net().nodeAddr(), alpn)
        // The remote id seen by the client matches the server's own node id.
        assertEquals(server.net().nodeId(), conn.getRemoteNodeId().toString())
        val bi = conn.openBi()
        bi.send().writeAll("hello".toByteArray())
        bi.send().finish()
        assertEquals("hello", String(bi.recv().readToEnd(1024u)))
        conn.close(0u, "done".toByteArray())
        server.node().shutdown()
        echo.shutDown.await()
    }

    @Test
    fun `uni streams carry data one way and readToEnd keeps to its limit`() = timed {
        val (client, server) = pair()
        val out = client.openUni()
        // write reports the 3 bytes it took.
        assertEquals(3uL, out.write("abc".toByteArray()))
        out.writeAll("defgh".toByteArray())
        out.finish()
        val inp = server.acceptUni()
        assertEquals(out.id(), inp.id())
        assertEquals("ab", String(inp.readExact(2u)))
        // After 2 of the 8 bytes are read, the other 6 fit within the 100-byte limit.
        assertEquals("cdefgh", String(inp.readToEnd(100u)))
        val long = client.openUni()
        long.writeAll(ByteArray(10))
        long.finish()
        // Ten bytes exceed the 4-byte limit, so readToEnd fails rather than returning part of the
        // data.
        assertFailsWith<IrohException> { server.acceptUni().readToEnd(4u) }
    }

    @Test
    fun `a further stream waits while the peer's limit is reached`() = timed {
        val (client, server) = pair()
        server.setMaxConcurrentUniStream(1u)
        val first = client.openUni()
        // With the peer's limit at 1, a second openUni does not finish within 300 ms; finishing
        // and draining the first frees the slot.
        assertNull(withTimeoutOrNull(300) { client.openUni() })
        first.finish()
        server.acceptUni().readToEnd(10u)
        client.openUni()
    }

    @Test
    fun `datagrams reach the peer in order and oversized ones fail`() = timed {
        val (client, server) = pair()
        client.sendDatagram("one".toByteArray())
        client.sendDatagramWait("two".toByteArray())
        assertEquals("one", String(server.readDatagram()))
        assertEquals("two", String(server.readDatagram()))
        // One byte over the reported maximum datagram size is refused.
        assertFailsWith<IrohException> { client.sendDatagram(ByteArray(client.maxDatagramSize()!!.toInt() + 1)) }
    }

    @Test
    fun `close tells the peer its reason and later calls fail`() = timed {
        val (client, server) = pair()
        assertNull(server.closeReason())
        client.close(7u, "bye".toByteArray())
        // The peer's close result names the reason bytes and the code 7.
        assertEquals("closed by peer: bye (code 7)", server.closed())
        assertEquals(server.closed(), server.closeReason())
        assertFailsWith<IrohException> { server.openBi() }
        // Calls fail afterwards on both ends.
        assertFailsWith<IrohException> { client.readDatagram() }
    }

    @Test
    fun `reset and stop codes reach the other side`() = timed {
        val (client, server) = pair()
        val uni = client.openUni()
        uni.write("x".toByteArray())
        uni.reset(42u)
        val inp = server.acceptUni()
        // Reset code 42 reaches the receiver, whose reads then fail.
        assertEquals(42uL, inp.receivedReset())
        assertFailsWith<IrohException> { inp.read(10u) }
        val bi = client.openBi()
        val back = server.acceptBi().recv()
        back.stop(9u)
        assertNull(back.receivedReset())
        // Stop code 9 reaches the sender, while the stopping side sees no reset; writing then
        // fails.
        assertEquals(9uL, bi.send().stopped())
        assertFailsWith<IrohException> { bi.send().write("y".toByteArray()) }
    }

    @Test
    fun `connect fails for an unknown ALPN and for an unreachable node, and a failed accept closes it`() = timed {
        val server = serve(Protocol())
        val endpoint = Iroh.memory().node().endpoint()
        // No protocol is registered for other/1, so connect fails.
        assertFailsWith<IrohException> { endpoint.connect(server.net().nodeAddr(), "other/1".toByteArray()) }
        val nowhere = NodeAddr(PublicKey.fromBytes(ByteArray(32)), null, listOf())
        assertFailsWith<IrohException> { endpoint.connect(nowhere, alpn) }
        val refused = endpoint.connect(serve(Protocol { error("refused") }).net().nodeAddr(), alpn)
        // The handler throwing closes the connection with code 0 and an empty reason.
        assertEquals("closed by peer:  (code 0)", refused.closed())
    }
}
