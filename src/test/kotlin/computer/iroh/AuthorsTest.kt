/*
 * Checks author management on in-memory nodes: creating and listing, parsing ids, exporting from
 * one node and importing into another, deleting, and the calls that must fail.
 */
package computer.iroh

import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class AuthorsTest {
    @Test
    fun `authors are created, exported to another node, imported and deleted`() = runBlocking<Unit> {
        val a = Iroh.memory()
        val b = Iroh.memory()
        val default = a.authors().default()
        // default returns the same author on each call.
        assertTrue(default.equal(a.authors().default()))
        val id = a.authors().create()
        assertEquals(setOf(default.toString(), id.toString()), a.authors().list().map { it.toString() }.toSet())
        assertTrue(AuthorId.fromString(id.toString()).equal(id))

        val author = Author.fromString(a.authors().export(id).toString())
        assertTrue(author.id().equal(id))
        assertTrue(b.authors().import(author).equal(id))
        // Importing the same author twice returns its id both times and adds one entry, so b lists
        // its default and the id.
        assertTrue(b.authors().importAuthor(author).equal(id))
        assertEquals(2, b.authors().list().size)
        b.authors().delete(id)
        // Deleting leaves only b's default.
        assertEquals(listOf(b.authors().default().toString()), b.authors().list().map { it.toString() })
    }

    @Test
    fun `the default author, unknown authors and bad strings are refused`() = runBlocking<Unit> {
        val node = Iroh.memory()
        // Deleting the default author, or exporting or deleting one made on another node, is
        // refused.
        assertFailsWith<IrohException> { node.authors().delete(node.authors().default()) }
        val stranger = Iroh.memory().authors().create()
        assertFailsWith<IrohException> { node.authors().export(stranger) }
        assertFailsWith<IrohException> { node.authors().delete(stranger) }
        assertFailsWith<IrohException> { AuthorId.fromString("not an id") }
        assertFailsWith<IrohException> { Author.fromString("ab") }
    }
}
