/*
 * Payload of FOUND: an id, a name and a size, with no destroy.
 */
package computer.iroh

data class AddProgressFound (
    var `id`: ULong, 
    var `name`: String, 
    var `size`: ULong
) {
    companion object
}
