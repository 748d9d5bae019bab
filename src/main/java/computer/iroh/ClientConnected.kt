/*
 * Carries one mutable connection id; equality and hashing follow that id.
 */
package computer.iroh

data class ClientConnected(
    var `connectionId`: ULong
) {
    companion object
}
