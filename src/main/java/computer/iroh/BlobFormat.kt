package computer.iroh

/**
 * RAW is a single blob; HASH_SEQ a blob holding a sequence of hashes, as a collection is stored.
 */
enum class BlobFormat {
    RAW,
    HASH_SEQ;

    companion object
}
