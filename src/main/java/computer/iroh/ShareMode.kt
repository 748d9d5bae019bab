package computer.iroh

/**
 * The capability a DocTicket hands out.
 */
enum class ShareMode {
    READ,
    WRITE;
    companion object
}
