/*
 * Checks that adding a peer's address to a node makes that peer appear in its remote info, with
 * the given direct address, no connection and no last-use time.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

class NetTest {
    @Test
    fun `a peer added by address shows in remote info`() = runBlocking {
        val a = Iroh.memory().net()
        val b = Iroh.memoryWithOptions(NodeOptions(ipv4Addr = "127.0.0.1:4433")).net()
        val bId = PublicKey.fromString(b.nodeId())
        // Before addNodeAddr the peer is unknown, so remoteInfo returns null.
        assertNull(a.remoteInfo(bId))
        a.addNodeAddr(b.nodeAddr())
        val info = a.remoteInfo(bId)!!
        assertTrue(info.nodeId.equal(bId))
        assertEquals(listOf("127.0.0.1:4433"), info.addrs.map { it.addr() })
        // No connection was made, so the type is NONE and asDirect throws.
        assertEquals(ConnType.NONE, info.connType.type())
        assertFailsWith<IrohException> { info.connType.asDirect() }
        assertNull(info.lastUsed)
        assertEquals(listOf(b.nodeId()), a.remoteInfoList().map { it.nodeId.toString() })
    }
}
