/*
 * Two-value setting for how a node discovers others: none or default.
 */
package computer.iroh

enum class NodeDiscoveryConfig {
    NONE,
    DEFAULT;

    companion object
}
