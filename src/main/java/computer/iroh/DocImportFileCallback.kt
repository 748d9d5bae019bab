package computer.iroh

/**
 * Receives the progress of Doc.importFile.
 */
interface DocImportFileCallback {
    @Throws(CallbackException::class)
    suspend fun `progress`(`progress`: DocImportProgress)

    companion object
}
