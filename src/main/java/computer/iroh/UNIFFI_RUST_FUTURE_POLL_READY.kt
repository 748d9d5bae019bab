/*
 * Poll result that marks a native future as ready to complete.
 */
package computer.iroh

internal const val UNIFFI_RUST_FUTURE_POLL_READY = 0.toByte()
