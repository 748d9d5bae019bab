/*
 * Payload of an ABORT add event: the error text as a string.
 */
package computer.iroh

data class AddProgressAbort (
    var `error`: String
) {
    companion object
}
