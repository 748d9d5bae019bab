/*
 * Serializes RemoteInfo into a byte buffer field by field and reads it back, handing each field to
 * that field's own converter.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeRemoteInfo: FfiConverterRustBuffer<RemoteInfo> {
    override fun read(buf: ByteBuffer): RemoteInfo {
        // Arguments are read by position, so their order must match both the constructor
        // parameters and the sequence in write; latency and lastUsed share a converter, so
        // swapping them would compile yet mix them up.
        return RemoteInfo(
            FfiConverterTypePublicKey.read(buf),
            FfiConverterOptionalString.read(buf),
            FfiConverterSequenceTypeDirectAddrInfo.read(buf),
            FfiConverterTypeConnectionType.read(buf),
            FfiConverterOptionalDuration.read(buf),
            FfiConverterOptionalDuration.read(buf),
        )
    }

    /**
     * Sums each field's encoded size so the buffer can be sized before write runs; it must cover
     * the same fields that write emits.
     */
    override fun allocationSize(value: RemoteInfo) = (
            FfiConverterTypePublicKey.allocationSize(value.`nodeId`) +
            FfiConverterOptionalString.allocationSize(value.`relayUrl`) +
            FfiConverterSequenceTypeDirectAddrInfo.allocationSize(value.`addrs`) +
            FfiConverterTypeConnectionType.allocationSize(value.`connType`) +
            FfiConverterOptionalDuration.allocationSize(value.`latency`) +
            FfiConverterOptionalDuration.allocationSize(value.`lastUsed`)
    )

    override fun write(value: RemoteInfo, buf: ByteBuffer) {
            FfiConverterTypePublicKey.write(value.`nodeId`, buf)
            FfiConverterOptionalString.write(value.`relayUrl`, buf)
            FfiConverterSequenceTypeDirectAddrInfo.write(value.`addrs`, buf)
            FfiConverterTypeConnectionType.write(value.`connType`, buf)
            FfiConverterOptionalDuration.write(value.`latency`, buf)
            FfiConverterOptionalDuration.write(value.`lastUsed`, buf)
    }
}
