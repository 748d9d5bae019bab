/*
 * Fails fast when the loaded library reports a contract version other than 26, the one these
 * bindings expect.
 */
package computer.iroh

internal fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    val bindingsContractVersion = 26
    val scaffoldingContractVersion = lib.ffi_iroh_ffi_uniffi_contract_version()
    if (bindingsContractVersion != scaffoldingContractVersion) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}
