/*
 * Encodes LatencyAndControlMsg as a duration followed by a string, with read, write and
 * allocationSize each walking the fields in that order.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeLatencyAndControlMsg: FfiConverterRustBuffer<LatencyAndControlMsg> {
    override fun read(buf: ByteBuffer): LatencyAndControlMsg {
        return LatencyAndControlMsg(
            FfiConverterDuration.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: LatencyAndControlMsg): ULong {
        return (
            FfiConverterDuration.allocationSize(value.`latency`) +
            FfiConverterString.allocationSize(value.`controlMsg`)
        )
    }

    /**
     * The string goes last, and its encoded length depends on its content, so allocationSize
     * counts it through FfiConverterString rather than using a fixed size.
     */
    override fun write(value: LatencyAndControlMsg, buf: ByteBuffer) {
        FfiConverterDuration.write(value.`latency`, buf)
        FfiConverterString.write(value.`controlMsg`, buf)
    }
}
