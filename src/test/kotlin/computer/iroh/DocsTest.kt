/*
 * Checks documents on in-memory nodes: writing and reading entries, deletion, download policy,
 * opening and closing, file import and export with progress, query sorting, paging and filtering,
 * and refused calls. Imports and Exports record progress types, and Imports also keeps the
 * ingested hash. values renders each entry as key=content length so results compare as strings.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.io.path.readText
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DocsTest {
    class Imports : DocImportFileCallback {
        val seen = mutableListOf<DocImportProgressType>()
        var hash: Hash? = null
        override suspend fun progress(progress: DocImportProgress) {
            seen.add(progress.type())
            // Keeps the hash from the ingest-done event to compare with the stored entry.
            if (progress.type() == DocImportProgressType.INGEST_DONE) hash = progress.asIngestDone().hash
        }
    }

    class Exports : DocExportFileCallback {
        val seen = mutableListOf<DocExportProgressType>()
        override suspend fun progress(progress: DocExportProgress) {
            seen.add(progress.type())
        }
    }

    private fun b(s: String) = s.toByteArray()

    /**
     * The defaults sort by key then author, ascending, from offset 0 with limit 0, which means no
     * limit.
     */
    private fun opts(sortBy: SortBy = SortBy.KEY_AUTHOR, direction: SortDirection = SortDirection.ASC, offset: ULong = 0u, limit: ULong = 0u) =
        QueryOptions(sortBy, direction, offset, limit)

    private suspend fun Doc.values(q: Query) = getMany(q).map { String(it.key()) + "=" + it.contentLen() }

    @Test
    fun `a document keeps entries whose content is read through blobs`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val author = node.authors().default()
        val doc = node.docs().create()
        assertEquals(listOf(NamespaceAndCapability(doc.id(), CapabilityKind.WRITE)), node.docs().list())

        // setBytes returns the hash of the content it stores as a blob.
        val hash = doc.setBytes(author, b("greeting"), b("hello"))
        val entry = doc.getExact(author, b("greeting"), false)!!
        assertTrue(entry.contentHash().equal(hash) && entry.author().equal(author))
        assertEquals(listOf(doc.id(), "greeting", "5"), listOf(entry.namespace(), String(entry.key()), entry.contentLen().toString()))
        assertTrue(entry.timestamp() > 0u)
        assertEquals("hello", String(node.blobs().readToBytes(entry.contentHash())))
        // setHash adds an entry for a blob already stored, with its length, 2, given by the
        // caller.
        doc.setHash(author, b("other"), node.blobs().addBytes(b("hi")).hash, 2u)
        assertEquals(listOf("greeting=5", "other=2"), doc.values(Query.all(null)))
        assertEquals("other", String(doc.getOne(Query.keyExact(b("other"), null))!!.key()))

        // Deleting by the prefix oth removes the other entry and reports one removed.
        assertEquals(1uL, doc.delete(author, b("oth")))
        assertNull(doc.getExact(author, b("other"), false))
        // The deleted entry stays as an empty entry with length 0, returned only when the third
        // argument is true.
        assertEquals(0uL, doc.getExact(author, b("other"), true)!!.contentLen())
        assertEquals(listOf("greeting=5"), doc.values(Query.all(null)))

        doc.setDownloadPolicy(DownloadPolicy.nothingExcept(listOf(FilterKind.prefix(b("g")))))
        doc.getDownloadPolicy()
        // A prefix filter matches longer keys; an exact one does not.
        assertTrue(FilterKind.prefix(b("g")).matches(b("greeting")) && !FilterKind.exact(b("g")).matches(b("greeting")))
        val again = node.docs().open(doc.id())!!
        assertEquals(OpenState(false, 0u, 2u), doc.status())
        // Closing the second handle makes later calls through it fail.
        again.closeMe()
        assertFailsWith<IrohException> { again.getOne(Query.all(null)) }
        node.docs().dropDoc(doc.id())
        assertNull(node.docs().open(doc.id()))
    }

    @Test
    fun `a file goes into a document and back out with progress`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val author = node.authors().default()
        val doc = node.docs().create()
        val dir = Files.createTempDirectory("docs")
        val src = dir.resolve("notes/a.txt")
        Files.createDirectories(src.parent)
        src.writeText("file content")

        val key = pathToKey(src.toString(), "files/", dir.toString())
        // pathToKey drops the root and puts the prefix in front; keyToPath reverses it.
        assertEquals("files/notes/a.txt", String(key))
        assertEquals(src.toString(), keyToPath(key, "files/", dir.toString()))
        val imports = Imports()
        doc.importFile(author, key, src.toString(), false, imports)
        // Importing one file yields these four progress types in order.
        assertEquals(listOf("FOUND", "PROGRESS", "INGEST_DONE", "ALL_DONE"), imports.seen.map { it.name })

        val out = dir.resolve("out/a.txt")
        val exports = Exports()
        val entry = doc.getExact(author, key, false)!!
        assertTrue(entry.contentHash().equal(imports.hash!!))
        doc.exportFile(entry, out.toString(), exports)
        // Export reports no ingest step, only these three types.
        assertEquals(listOf("FOUND", "PROGRESS", "ALL_DONE"), exports.seen.map { it.name })
        assertEquals("file content", out.readText())
    }

    @Test
    fun `queries sort by key then author or by author then key, either way`() = runBlocking<Unit> {
        val node = Iroh.memory()
        // Sorting by string form fixes which author is a1, so the expected orders do not depend on
        // generated keys.
        val (a1, a2) = listOf(node.authors().create(), node.authors().create()).sortedBy { it.toString() }
        val doc = node.docs().create()
        for ((author, key) in listOf(a2 to "x", a1 to "y", a2 to "y", a1 to "x")) doc.setBytes(author, b(key), b(key))
        suspend fun order(q: Query) = doc.getMany(q).map { String(it.key()) + (if (it.author().equal(a1)) 1 else 2) }

        // Key then author ascending: x before y, and a1 before a2 within a key.
        assertEquals(listOf("x1", "x2", "y1", "y2"), order(Query.all(opts())))
        // Author then key descending: a2's entries come first, with each author's keys running
        // from y down to x.
        assertEquals(listOf("y2", "x2", "y1", "x1"), order(Query.all(opts(SortBy.AUTHOR_KEY, SortDirection.DESC))))
        assertEquals(listOf("y1", "x1"), order(Query.author(a1, opts(direction = SortDirection.DESC))))
    }

    @Test
    fun `offset and limit page through the results, limit 0 meaning all`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val author = node.authors().default()
        val doc = node.docs().create()
        for (k in listOf("a", "b", "c", "d")) doc.setBytes(author, b(k), b(k))
        // Of a, b, c, d, offset 1 and limit 2 give b and c; offset 2 with limit 0 gives the rest,
        // c and d.
        assertEquals(listOf("b=1", "c=1"), doc.values(Query.all(opts(offset = 1u, limit = 2u))))
        assertEquals(listOf("c=1", "d=1"), doc.values(Query.all(opts(offset = 2u))))
        // One per key descending gives d, c, b, a; offset 1 and limit 1 leave c.
        assertEquals(listOf("c=1"), doc.values(Query.singleLatestPerKey(opts(direction = SortDirection.DESC, offset = 1u, limit = 1u))))
    }

    @Test
    fun `the newest entry per author and key wins, and latest-per-key takes one per key`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val (a1, a2) = node.authors().default() to node.authors().create()
        val doc = node.docs().create()
        doc.setBytes(a1, b("k"), b("first"))
        doc.setBytes(a2, b("k"), b("second!!"))
        doc.setBytes(a1, b("k"), b("3"))
        doc.setBytes(a2, b("j"), b("jj"))
        // a1's third write replaced its first, so its k has length 1.
        assertEquals(listOf("k=1"), doc.values(Query.author(a1, null)))
        // Per key the newest entry wins: k comes from a1's last write with length 1, and j has
        // length 2.
        assertEquals(listOf("j=2", "k=1"), doc.values(Query.singleLatestPerKey(null)))
        assertEquals(listOf("k=1"), doc.values(Query.singleLatestPerKeyExact(b("k"))))
        doc.delete(a1, b("k"))
        // Once a1 deletes k, a2's 8-byte entry is the only k returned; the empty one is left out.
        assertEquals(listOf("k=8"), doc.values(Query.singleLatestPerKeyPrefix(b("k"), null)))
        assertEquals(listOf("k=8"), doc.values(Query.keyPrefix(b("k"), null)))
    }

    @Test
    fun `prefix and exact queries select by key and author`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val (a1, a2) = node.authors().default() to node.authors().create()
        val doc = node.docs().create()
        for (k in listOf("app", "apple", "banana")) doc.setBytes(a1, b(k), b(k))
        doc.setBytes(a2, b("apple"), b("pie"))
        // apple appears once per author: 5 bytes from a1, 3 from a2.
        assertEquals(setOf("app=3", "apple=5", "apple=3"), doc.values(Query.keyPrefix(b("app"), null)).toSet())
        assertEquals(setOf("apple=5", "apple=3"), doc.values(Query.keyExact(b("apple"), null)).toSet())
        assertEquals(listOf("apple=3"), doc.values(Query.authorKeyExact(a2, b("apple"))))
        // a1 with prefix ap gives app and apple, but not banana or a2's apple.
        assertEquals(listOf("app=3", "apple=5"), doc.values(Query.authorKeyPrefix(a1, b("ap"), null)))
    }

    @Test
    fun `unknown authors, read failures, missing files and bad ids are refused`() = runBlocking<Unit> {
        val node = Iroh.memory()
        val doc = node.docs().create()
        assertFailsWith<IrohException> { doc.setBytes(Iroh.memory().authors().create(), b("k"), b("v")) }
        val imports = Imports()
        assertFailsWith<IrohException> { doc.importFile(node.authors().default(), b("k"), "/nonexistent/file", false, imports) }
        // A missing file sends only an ABORT event before the call throws.
        assertEquals(listOf(DocImportProgressType.ABORT), imports.seen)
        // A document from another node opens as null, while a malformed id and dropping an unknown
        // document both throw.
        assertNull(node.docs().open(Iroh.memory().docs().create().id()))
        assertFailsWith<IrohException> { node.docs().open("not an id") }
        assertFailsWith<IrohException> { node.docs().dropDoc(Iroh.memory().docs().create().id()) }
        // A key without the prefix, or a path outside the root, cannot be converted.
        assertFailsWith<IrohException> { keyToPath(b("other/a"), "files/", "/root") }
        assertFailsWith<IrohException> { pathToKey("/elsewhere/a", null, "/root") }
    }

    @Test
    fun `a node started without docs refuses authors and documents`() = runBlocking<Unit> {
        // With docs disabled, listing authors and creating or listing documents all fail.
        val node = Iroh.memoryWithOptions(NodeOptions(enableDocs = false))
        assertFailsWith<IrohException> { node.authors().list() }
        assertFailsWith<IrohException> { node.docs().create() }
        assertFailsWith<IrohException> { node.docs().list() }
    }
}
