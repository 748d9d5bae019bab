/*
 * Mutable record of a sync flag and two unsigned counts.
 */
package computer.iroh

data class OpenState (
    var `sync`: Boolean,
    var `subscribers`: ULong,
    var `handles`: ULong
) {
    companion object
}
