/*
 * Holds a counter's unsigned value together with its description.
 */
package computer.iroh

data class CounterStats (
    var `value`: ULong,
    var `description`: String
) {
    companion object
}
