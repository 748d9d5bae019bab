/*
 * Starts native metrics collection; a native error is thrown as IrohException.
 */
package computer.iroh

@Throws(IrohException::class)
fun startMetricsCollection() {
    uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_func_start_metrics_collection(status)
    }
}
