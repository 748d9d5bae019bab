/*
 * Mutable node start settings: every field has a default, true for enableDocs and null for the
 * rest, and ByteArray keys compare by reference.
 */
package computer.iroh

data class NodeOptions (
    var `gcIntervalMillis`: ULong? = null,
    var `blobEvents`: BlobProvideEventCallback? = null,
    var `enableDocs`: Boolean = true,
    var `ipv4Addr`: String? = null,
    var `ipv6Addr`: String? = null,
    var `nodeDiscovery`: NodeDiscoveryConfig? = null,
    var `secretKey`: ByteArray? = null,
    var `protocols`: Map<ByteArray, ProtocolCreator>? = null
) {
    companion object
}
