package computer.iroh

/**
 * The private constructor blocks construction outside this class; equality compares connectionId.
 */
data class ClientConnected private constructor(
    var `connectionId`: ULong
) {
    companion object
}
