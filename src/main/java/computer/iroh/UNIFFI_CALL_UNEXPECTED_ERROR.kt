/*
 * Status code for a native panic, as opposed to a declared error.
 */
package computer.iroh

internal const val UNIFFI_CALL_UNEXPECTED_ERROR = 2.toByte()
