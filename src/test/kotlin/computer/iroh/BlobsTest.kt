/*
 * Checks the blob store of in-memory nodes: adding bytes, files and folders, reading whole or in
 * ranges, progress events, collections, tags, export to disk and deletion. Events records progress
 * in arrival order, and file writes test input under the per-test temporary folder. tag turns a
 * string into a byte list because ByteArray equality compares identity, not content.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.io.TempDir
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class BlobsTest {
    class Events : AddCallback {
        val seen = mutableListOf<AddProgress>()

        override suspend fun progress(progress: AddProgress) {
            seen.add(progress)
        }

        fun types() = seen.map { it.type() }
    }

    @TempDir
    lateinit var dir: File

    /**
     * Creates missing parent folders so nested names such as folder/sub/y.txt can be written.
     */
    private fun file(name: String, text: String) = File(dir, name).apply { parentFile.mkdirs(); writeText(text) }

    private fun String.tag() = toByteArray().toList()

    private fun ByteArray.text() = String(this)

    @Test
    fun `bytes are added, read whole or in part, listed and known by hash`() = runBlocking {
        val blobs = Iroh.memory().blobs()
        val out = blobs.addBytes("hello world".toByteArray())
        // The stored hash equals one computed locally from the same bytes, and the size is 11, the
        // length of hello world.
        assertEquals(Hash("hello world".toByteArray()).toHex(), out.hash.toHex())
        assertEquals(BlobFormat.RAW to 11UL, out.format to out.size)
        val named = blobs.addBytesNamed("second".toByteArray(), "mine")
        assertEquals("mine", named.tag.text())
        assertEquals("hello world", blobs.readToBytes(out.hash).text())
        // Offset 6 skips hello and the space: all gives world, exact(3) gives wor, and atMost(100)
        // stops at the 5-byte end.
        assertEquals("world", blobs.readAtToBytes(out.hash, 6UL, ReadAtLen.all()).text())
        assertEquals("wor", blobs.readAtToBytes(out.hash, 6UL, ReadAtLen.exact(3UL)).text())
        assertEquals("world", blobs.readAtToBytes(out.hash, 6UL, ReadAtLen.atMost(100UL)).text())
        assertEquals(11UL, blobs.size(out.hash))
        assertTrue(blobs.has(out.hash))
        // Only checked not to throw.
        blobs.status(out.hash)
        assertEquals(setOf(out.hash.toHex(), named.hash.toHex()), blobs.list().map { it.toHex() }.toSet())
    }

    @Test
    fun `reading past the end or an unknown hash fails and has is false`() = runBlocking {
        val blobs = Iroh.memory().blobs()
        val hash = blobs.addBytes("short".toByteArray()).hash
        // From offset 2 of the 5-byte short only 3 bytes remain, so exact(4) fails; offset 6 lies
        // past the end.
        assertFailsWith<IrohException> { blobs.readAtToBytes(hash, 2UL, ReadAtLen.exact(4UL)) }
        assertFailsWith<IrohException> { blobs.readAtToBytes(hash, 6UL, ReadAtLen.all()) }
        val unknown = Hash("never added".toByteArray())
        assertFailsWith<IrohException> { blobs.readToBytes(unknown) }
        assertFailsWith<IrohException> { blobs.size(unknown) }
        assertFalse(blobs.has(unknown))
    }

    @Test
    fun `a file is added with found, progress, done and allDone under its tag`() = runBlocking {
        val node = Iroh.memory()
        val f = file("a.txt", "file content")
        val events = Events()
        node.blobs().addFromPath(f.absolutePath, false, SetTagOption.auto(), WrapOption.noWrap(), events)
        // One file yields exactly these four events, in this order.
        assertEquals(listOf(AddProgressType.FOUND, AddProgressType.PROGRESS, AddProgressType.DONE, AddProgressType.ALL_DONE), events.types())
        // The 12 is the byte length of file content; the found event carries the bare file name.
        assertEquals(AddProgressFound(0UL, "a.txt", 12UL), events.seen[0].asFound())
        assertEquals(12UL, events.seen[1].asProgress().offset)
        val done = events.seen[3].asAllDone()
        assertEquals(events.seen[2].asDone().hash.toHex(), done.hash.toHex())
        assertEquals(BlobFormat.RAW, done.format)
        assertEquals("file content", node.blobs().readToBytes(done.hash).text())
        // An automatic tag is created and is the only one listed.
        assertEquals(listOf(done.tag.toList()), node.tags().list().map { it.name.toList() })
    }

    @Test
    fun `a folder becomes a collection, wrap nests it, and a missing path aborts`() = runBlocking {
        val blobs = Iroh.memory().blobs()
        file("folder/x.txt", "x")
        file("folder/sub/y.txt", "yy")
        val events = Events()
        blobs.addFromPath(File(dir, "folder").absolutePath, false, SetTagOption.named("dir"), WrapOption.wrap("top"), events)
        val done = events.seen.last().asAllDone()
        // A folder is stored as a HASH_SEQ collection under the named tag dir.
        assertEquals(BlobFormat.HASH_SEQ to "dir".tag(), done.format to done.tag.toList())
        val top = blobs.getCollection(done.hash)
        // wrap(top) gives a one-entry outer collection whose blob is the folder's own collection,
        // with names relative to the folder.
        assertEquals(listOf("top"), top.names())
        // The inner collection lists sub/y.txt before x.txt.
        assertEquals(listOf("sub/y.txt", "x.txt"), blobs.getCollection(top.blobs()[0]).names())

        val failed = Events()
        assertFailsWith<IrohException> {
            blobs.addFromPath(File(dir, "nothing").absolutePath, false, SetTagOption.auto(), WrapOption.noWrap(), failed)
        }
        // A missing path sends just an ABORT event before the call throws.
        assertEquals(listOf(AddProgressType.ABORT), failed.types())
    }

    @Test
    fun `a blob is written to a file and a collection exported as a folder`() = runBlocking {
        val blobs = Iroh.memory().blobs()
        val hash = blobs.addBytes("exported".toByteArray()).hash
        blobs.writeToPath(hash, File(dir, "out/w.txt").absolutePath)
        assertEquals("exported", File(dir, "out/w.txt").readText())
        // BLOB format writes the blob's bytes to the given file.
        blobs.export(hash, File(dir, "out/e.txt").absolutePath, BlobExportFormat.BLOB, BlobExportMode.COPY)
        assertEquals("exported", File(dir, "out/e.txt").readText())

        val c = Collection()
        c.push("one.txt", hash)
        c.push("two/deep.txt", blobs.addBytes("deep".toByteArray()).hash)
        val ch = blobs.createCollection(c, SetTagOption.auto(), listOf()).hash
        // COLLECTION format writes each entry under its name below the folder, creating two as a
        // subfolder.
        blobs.export(ch, File(dir, "tree").absolutePath, BlobExportFormat.COLLECTION, BlobExportMode.TRY_REFERENCE)
        assertEquals("exported", File(dir, "tree/one.txt").readText())
        assertEquals("deep", File(dir, "tree/two/deep.txt").readText())
    }

    @Test
    fun `a deleted blob is gone and tags are listed and deleted`() = runBlocking {
        val node = Iroh.memory()
        val blobs = node.blobs()
        val a = blobs.addBytesNamed("a".toByteArray(), "ta")
        val b = blobs.addBytesNamed("b".toByteArray(), "tb")
        val tags = node.tags().list()
        // Both tags are listed, ta first, each paired with its blob's hash.
        assertEquals(listOf("ta".tag(), "tb".tag()), tags.map { it.name.toList() })
        assertEquals(listOf(a.hash.toHex(), b.hash.toHex()), tags.map { it.hash.toHex() })
        assertEquals(BlobFormat.RAW, tags[0].format)

        node.tags().delete("ta")
        assertEquals(listOf("tb".tag()), node.tags().list().map { it.name.toList() })
        // Deleting tag ta does not remove blob a, and deleteBlob removes b although tag tb still
        // names it.
        blobs.deleteBlob(b.hash)
        assertFalse(blobs.has(b.hash))
        assertFailsWith<IrohException> { blobs.readToBytes(b.hash) }
        assertTrue(blobs.has(a.hash))
    }

    @Test
    fun `a collection is built, stored under a tag, read back and listed`() = runBlocking {
        val node = Iroh.memory()
        val blobs = node.blobs()
        val c = Collection()
        assertTrue(c.isEmpty())
        val x = blobs.addBytesNamed("xx".toByteArray(), "x")
        val y = blobs.addBytesNamed("yyy".toByteArray(), "y")
        c.push("x", x.hash)
        c.push("y", y.hash)
        // len counts the pushed entries; names, blobs and links keep push order.
        assertEquals(2UL, c.len())
        assertEquals(listOf("x", "y"), c.names())
        assertEquals(listOf(x.hash.toHex(), y.hash.toHex()), c.blobs().map { it.toHex() })
        assertEquals("y" to y.hash.toHex(), c.links()[1].let { it.name to it.link.toHex() })

        val stored = blobs.createCollection(c, SetTagOption.named("coll"), listOf("x", "y"))
        assertEquals("coll".tag(), stored.tag.toList())
        // The x and y tags made by addBytesNamed are gone once passed to createCollection, leaving
        // only coll.
        assertEquals(listOf("coll".tag()), node.tags().list().map { it.name.toList() })
        val back = blobs.getCollection(stored.hash)
        assertEquals(c.links().map { it.name to it.link.toHex() }, back.links().map { it.name to it.link.toHex() })
        val info = blobs.listCollections().single()
        assertEquals(stored.hash.toHex(), info.hash.toHex())
        // Totals are two blobs of 2 and 3 bytes, 5 in all.
        assertEquals(Triple("coll".tag(), 2UL, 5UL), Triple(info.tag.toList(), info.totalBlobsCount, info.totalBlobsSize))
    }
}
