/*
 * Address and relay URL returned by ConnectionType.asMixed().
 */
package computer.iroh

data class ConnectionTypeMixed (
    var `addr`: String,
    var `relayUrl`: String
) {
    companion object
}
