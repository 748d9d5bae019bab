/*
 * Pairs a Duration latency with a control message string; not Disposable.
 */
package computer.iroh

data class LatencyAndControlMsg (
    var `latency`: java.time.Duration,
    var `controlMsg`: String
) {
    companion object
}
