/*
 * Status code for a native call that failed with an error held in error_buf.
 */
package computer.iroh

internal const val UNIFFI_CALL_ERROR = 1.toByte()
