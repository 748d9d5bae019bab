package computer.iroh

/**
 * The file path under root that stands for a document key; prefix is cut from the key first.
 */
@Throws(IrohException::class)
fun `keyToPath`(`key`: kotlin.ByteArray, `prefix`: kotlin.String?, `root`: kotlin.String?): kotlin.String {
    return FfiConverterString.lift(uniffiRustCallWithError(IrohException.ErrorHandler) { status ->
        UniffiLib.INSTANCE.uniffi_iroh_ffi_fn_func_key_to_path(
            FfiConverterByteArray.lower(`key`),
            FfiConverterOptionalString.lower(`prefix`),
            FfiConverterOptionalString.lower(`root`),
            status,
        )
    })
}
