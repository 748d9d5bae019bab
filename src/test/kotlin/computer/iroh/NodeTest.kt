/*
 * Checks in-memory node startup, NodeOptions handling, metrics, and behaviour after shutdown. The
 * Iroh object hands out per-area clients such as net and node, and calls made through them fail
 * once the node has shut down.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class NodeTest {
    @Test
    fun `an in-memory node tells who it is`() = runBlocking {
        val iroh = Iroh.memory()
        val net = iroh.net()
        val id = net.nodeId()
        // A fresh default node's address carries only its id, with no relay and no direct
        // addresses.
        assertTrue(NodeAddr(PublicKey.fromString(id), null, listOf()).equal(net.nodeAddr()))
        assertNull(net.homeRelay())
        val status = iroh.node().status()
        assertTrue(status.nodeAddr().equal(net.nodeAddr()))
        assertTrue(status.version().isNotEmpty())
        // Each accessor is called once to show that obtaining it does not throw.
        iroh.authors(); iroh.blobs(); iroh.docs(); iroh.gossip(); iroh.tags()
        assertNotEquals(id, Iroh.memory().net().nodeId())
    }

    @Test
    fun `options fix the key and the addresses and can turn docs off`() = runBlocking {
        // A fixed secret key makes the node id repeat across nodes, as the last assertion shows.
        val key = ByteArray(32) { 7 }
        val opts = NodeOptions(
            gcIntervalMillis = 1000UL, enableDocs = false, ipv4Addr = "127.0.0.1:4433",
            ipv6Addr = "[::1]:4433", nodeDiscovery = NodeDiscoveryConfig.DEFAULT, secretKey = key,
        )
        val first = Iroh.memoryWithOptions(opts)
        val id = first.net().nodeId()
        assertEquals(listOf("127.0.0.1:4433", "[::1]:4433"), first.net().nodeAddr().directAddresses())
        assertEquals(listOf("127.0.0.1:4433", "[::1]:4433"), first.node().status().listenAddrs())
        // With enableDocs false, both document and author calls throw.
        assertFailsWith<IrohException> { first.docs().create() }
        assertFailsWith<IrohException> { first.authors().list() }
        first.node().shutdown()
        assertEquals(id, Iroh.memoryWithOptions(NodeOptions(secretKey = key)).net().nodeId())
    }

    @Test
    fun `bad options fail`() = runBlocking<Unit> {
        assertFailsWith<IrohException> { Iroh.memoryWithOptions(NodeOptions(secretKey = ByteArray(31))) }
        // An IPv6 address in the IPv4 field is rejected, as is a 31-byte key.
        assertFailsWith<IrohException> { Iroh.memoryWithOptions(NodeOptions(ipv4Addr = "[::1]:1")) }
    }

    @Test
    fun `metrics count calls and a node that shut down refuses calls`() = runBlocking<Unit> {
        setLogLevel(LogLevel.OFF)
        startMetricsCollection()
        val iroh = Iroh.memory()
        val net = iroh.net()
        net.nodeId()
        // The "net" counter is read after one nodeId call. The two net calls that follow must
        // raise it by exactly 2, so reading stats must not add to it.
        val before = iroh.node().stats().getValue("net").value
        net.nodeId()
        net.nodeAddr()
        assertEquals(before + 2UL, iroh.node().stats().getValue("net").value)
        iroh.node().shutdown()
        assertFailsWith<IrohException> { net.nodeId() }
        assertFailsWith<IrohException> { iroh.node().status() }
        assertFailsWith<IrohException> { iroh.node().shutdown() }
    }
}
