package computer.iroh

/**
 * Receives the progress of Doc.exportFile.
 */
interface DocExportFileCallback {
    @Throws(CallbackException::class)
    suspend fun `progress`(`progress`: DocExportProgress)

    companion object
}
