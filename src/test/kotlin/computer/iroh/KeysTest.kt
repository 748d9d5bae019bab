/*
 * Checks that hashes, public keys, node addresses and node tickets survive conversion to bytes or
 * text and back, and that malformed input throws IrohException.
 */
package computer.iroh

import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class KeysTest {
    @Test
    fun `hashes, keys, addresses and node tickets round-trip`() {
        val hash = Hash("hello".toByteArray())
        assertEquals(32, hash.toBytes().size)
        assertEquals(hash.toHex(), hash.toString())
        // The round-trips are checked with equal rather than ==.
        assertTrue(Hash.fromBytes(hash.toBytes()).equal(hash))
        assertTrue(Hash.fromString(hash.toString()).equal(hash))
        assertFalse(Hash("hello!".toByteArray()).equal(hash))

        // Any 32 bytes, here a hash's, are accepted as a public key, and fromBytes keeps them
        // unchanged.
        val key = PublicKey.fromBytes(Hash("a node".toByteArray()).toBytes())
        assertTrue(PublicKey.fromString(key.toString()).equal(key))
        assertContentEquals(hash.toBytes(), PublicKey.fromBytes(hash.toBytes()).toBytes())
        assertTrue(key.toString().startsWith(key.fmtShort()))

        val addr = NodeAddr(key, "https://relay.invalid", listOf("127.0.0.1:4433", "[::1]:4433"))
        assertEquals("https://relay.invalid", addr.relayUrl())
        assertEquals(listOf("127.0.0.1:4433", "[::1]:4433"), addr.directAddresses())
        // The relay URL counts toward address equality: the same key and direct addresses without
        // it compare unequal.
        assertFalse(addr.equal(NodeAddr(key, null, listOf("127.0.0.1:4433", "[::1]:4433"))))
        val ticket = NodeTicket.parse(NodeTicket(addr).toString())
        assertTrue(ticket.nodeAddr().equal(addr))
        // An address with no relay and no direct addresses still round-trips through a ticket, and
        // its relay comes back null.
        val bare = NodeAddr(key, null, listOf())
        val parsed = NodeTicket.parse(NodeTicket(bare).toString()).nodeAddr()
        assertTrue(parsed.equal(bare))
        assertNull(parsed.relayUrl())
    }

    @Test
    fun `input that does not parse fails`() {
        assertFailsWith<IrohException> { Hash.fromString("not a hash") }
        // Byte forms must be exactly 32 long: 31 bytes fail for a hash and 33 for a key.
        assertFailsWith<IrohException> { Hash.fromBytes(ByteArray(31)) }
        assertFailsWith<IrohException> { PublicKey.fromBytes(ByteArray(33)) }
        assertFailsWith<IrohException> { PublicKey.fromString("00ff") }
        assertFailsWith<IrohException> { NodeTicket.parse("garbage") }
        assertFailsWith<IrohException> { NodeTicket.parse("node00") }
    }
}
