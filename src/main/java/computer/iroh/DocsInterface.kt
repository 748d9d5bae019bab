/*
 * Declares suspending operations on the set of documents, addressing them by string id or by
 * DocTicket; open may return null.
 */
package computer.iroh

interface DocsInterface {
    suspend fun `create`(): Doc

    suspend fun `dropDoc`(`docId`: kotlin.String)

    suspend fun `join`(`ticket`: DocTicket): Doc

    suspend fun `joinAndSubscribe`(`ticket`: DocTicket, `cb`: SubscribeCallback): Doc

    suspend fun `list`(): List<NamespaceAndCapability>

    suspend fun `open`(`id`: kotlin.String): Doc?

    companion object
}
