/*
 * Pairs a namespace string with its CapabilityKind; not Disposable.
 */
package computer.iroh

data class NamespaceAndCapability (
    var `namespace`: String,
    var `capability`: CapabilityKind
) {
    companion object
}
