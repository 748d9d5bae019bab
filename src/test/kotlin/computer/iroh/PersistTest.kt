/*
 * Checks that a node opened on a directory keeps its key, blobs, tags, collections, authors and
 * documents across a shutdown and reopen. It also checks that a new directory starts empty with a
 * new key, and that a file path is refused.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

class PersistTest {
    @Test
    fun `a node restarted on its path has its key, blobs, tags, collections, authors and documents`() = runBlocking<Unit> {
        val dir = Files.createTempDirectory("iroh").toString()
        val node = Iroh.persistent(dir)
        val id = node.net().nodeId()
        // Naming the blob tags it "greeting"; the collection below is tagged "files".
        val blob = node.blobs().addBytesNamed("hello".toByteArray(), "greeting")
        val collection = Collection().apply { push("a.txt", blob.hash) }
        val files = node.blobs().createCollection(collection, SetTagOption.named("files"), listOf())
        val default = node.authors().default()
        val author = node.authors().create()
        val doc = node.docs().create()
        doc.setBytes(author, "key".toByteArray(), "value".toByteArray())
        node.node().shutdown()

        val again = Iroh.persistent(dir)
        assertEquals(id, again.net().nodeId())
        assertEquals("hello", String(again.blobs().readToBytes(blob.hash)))
        // The tag set after reopening is exactly these two names, so the author and document
        // writes add no tag visible here.
        assertEquals(setOf("files", "greeting"), again.tags().list().map { String(it.name) }.toSet())
        assertEquals(listOf("a.txt"), again.blobs().getCollection(files.hash).names())
        assertTrue(again.authors().default().equal(default))
        assertEquals(setOf(default.toString(), author.toString()), again.authors().list().map { it.toString() }.toSet())
        // The document is opened by id and the entry is looked up by its author and key; its value
        // is then read from the blob store by content hash.
        val entry = again.docs().open(doc.id())!!.getExact(author, "key".toByteArray(), false)!!
        assertEquals("value", String(again.blobs().readToBytes(entry.contentHash())))

        val other = Iroh.persistent(Files.createTempDirectory("iroh").toString())
        assertNotEquals(id, other.net().nodeId())
        assertEquals(listOf(), other.blobs().list())
    }

    @Test
    fun `a path that is a file is refused`() = runBlocking<Unit> {
        val file = Files.createTempFile("iroh", ".txt").toString()
        assertFailsWith<IrohException> { Iroh.persistent(file) }
    }
}
