package computer.iroh

/**
 * Every member suspends, so it can only be called from a coroutine or another suspend function.
 * Blobs are addressed by Hash throughout, and offsets and sizes are ULong, so a negative position
 * cannot be passed. addFromPath and download return Unit and report progress only through their
 * callbacks. addBytes and addBytesNamed return a BlobAddOutcome instead.
 */
interface BlobsInterface {
    /**
     * Reads the parameters into blobs.
     */
    
    suspend fun addBytes(bytes: ByteArray): BlobAddOutcome
    /**
     * Reads the parameters into blobs, with the added semantics of adding a name tag to the Blob
     */
    
    suspend fun addBytesNamed(bytes: ByteArray, name: String): BlobAddOutcome
    /**
     * Add a file as a blob to Iroh
     */
    
    suspend fun addFromPath(path: String, inPlace: Boolean, tag: SetTagOption, wrap: WrapOption, cb: AddCallback)
    /**
     * Create a [Collection] in Iroh from a [Collection] struct.
     */
    
    suspend fun createCollection(collection: Collection, tag: SetTagOption, tagsToDelete: List<String>): HashAndTag
    /**
     * Delete a [Blob] from the Iroh database.
     */
    
    suspend fun deleteBlob(hash: Hash)
    /**
     * Download a [Blob], emitting events to the given [DownloadCallback].
     */
    
    suspend fun download(hash: Hash, opts: BlobDownloadOptions, cb: DownloadCallback)
    /**
     * Write a [Blob] from the Iroh node to disk.
     */
    
    suspend fun export(hash: Hash, destination: String, format: BlobExportFormat, mode: BlobExportMode)
    /**
     * Load a [Collection] from the Iroh database by its hash and parse it to a [Collection] instance.
     */
    
    suspend fun getCollection(hash: Hash): Collection
    /**
     * Check if a [Blob] is completed on disk / imported into the Iroh database
     */
    
    suspend fun has(hash: Hash): Boolean
    /**
     * List the [Blob] hashes from the Iroh database.
     */
    
    suspend fun list(): List<Hash>
    /**
     * List [Collection]s from the Iroh database.
     */
    
    suspend fun listCollections(): List<CollectionInfo>
    /**
     * List all incomplete downloads from the Iroh database.
     */
    
    suspend fun listIncomplete(): List<IncompleteBlobInfo>
    /**
     * Read bytes of an [Blob] from the Iroh database at a specific position
     */
    
    suspend fun readAtToBytes(hash: Hash, offset: ULong, len: ReadAtLen): ByteArray
    /**
     * Read the bytes of a [Blob]
     */
    
    suspend fun readToBytes(hash: Hash): ByteArray
    /**
     * Create a ticket for sharing a [Blob].
     */
    suspend fun share(hash: Hash, blobFormat: BlobFormat, ticketOptions: AddrInfoOptions): BlobTicket
    /**
     * The size of a [Blob] as [ULong]
     */
    
    suspend fun size(hash: Hash): ULong
    /**
     * Check if a [Blob] exists on disk / in the Iroh database or not
     */
    
    suspend fun status(hash: Hash): BlobStatus
    /**
     * Write a [Blob] from the Iroh database to a given path on disk.
     */
    
    suspend fun writeToPath(hash: Hash, path: String)

    /**
     * Empty companion lets extensions be declared as BlobsInterface.Companion members.
     */
    companion object
}
