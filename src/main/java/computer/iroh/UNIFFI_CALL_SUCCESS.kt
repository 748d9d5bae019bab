/*
 * Status code left by a native call that succeeded.
 */
package computer.iroh

internal const val UNIFFI_CALL_SUCCESS = 0.toByte()
