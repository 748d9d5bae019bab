/*
 * Declares suspending author operations: export turns an AuthorId into an Author, and import and
 * importAuthor turn an Author back into an AuthorId.
 */
package computer.iroh

interface AuthorsInterface {
    suspend fun `create`(): AuthorId

    suspend fun `default`(): AuthorId

    suspend fun `delete`(`author`: AuthorId)

    suspend fun `export`(`author`: AuthorId): Author

    suspend fun `import`(`author`: Author): AuthorId

    suspend fun `importAuthor`(`author`: Author): AuthorId

    suspend fun `list`(): List<AuthorId>

    companion object
}
