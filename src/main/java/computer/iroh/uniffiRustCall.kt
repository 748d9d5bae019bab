/*
 * Native call without a declared error type; the status is checked afterwards.
 */
package computer.iroh

internal inline fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U {
    return uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)
}
