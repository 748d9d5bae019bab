/*
 * Passes the lowered level to the native log setting; no declared error type.
 */
package computer.iroh

fun setLogLevel(level: LogLevel) {
    uniffiRustCall { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_func_set_log_level(FfiConverterTypeLogLevel.lower(level), status)
    }
}
