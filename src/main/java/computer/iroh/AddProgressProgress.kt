/*
 * Payload of PROGRESS: an id paired with an offset, both ULong.
 */
package computer.iroh

data class AddProgressProgress (
    var `id`: ULong, 
    var `offset`: ULong
) {
    companion object
}
