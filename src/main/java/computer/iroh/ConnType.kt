/*
 * Connection kinds that ConnectionType.type() reports.
 */
package computer.iroh

enum class ConnType {
    DIRECT,
    RELAY,
    MIXED,
    NONE;

    companion object
}
