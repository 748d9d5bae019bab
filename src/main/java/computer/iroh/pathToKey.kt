package computer.iroh

/**
 * The document key for a file path under root, with prefix put in front; the inverse of keyToPath.
 */
@Throws(IrohException::class)
fun `pathToKey`(`path`: kotlin.String, `prefix`: kotlin.String?, `root`: kotlin.String?): kotlin.ByteArray {
    return FfiConverterByteArray.lift(uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_func_path_to_key(
            FfiConverterString.lower(`path`),
            FfiConverterOptionalString.lower(`prefix`),
            FfiConverterOptionalString.lower(`root`),
            status,
        )
    })
}
