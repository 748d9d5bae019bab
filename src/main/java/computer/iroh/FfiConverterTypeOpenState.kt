/*
 * Serializes OpenState as three back-to-back fields in this order: sync, subscribers, handles.
 * Each field goes through its own converter. read, write and allocationSize must keep this same
 * order, or later fields are decoded from the wrong bytes.
 */
package computer.iroh

import java.nio.ByteBuffer

public object FfiConverterTypeOpenState: FfiConverterRustBuffer<OpenState> {
    override fun read(buf: ByteBuffer): OpenState {
        return OpenState(
            FfiConverterBoolean.read(buf),
            FfiConverterULong.read(buf),
            FfiConverterULong.read(buf),
        )
    }

    /**
     * The total is the sum of the three field sizes, so adding a field means changing this sum
     * together with read and write.
     */
    override fun allocationSize(value: OpenState) = (
            FfiConverterBoolean.allocationSize(value.`sync`) +
            FfiConverterULong.allocationSize(value.`subscribers`) +
            FfiConverterULong.allocationSize(value.`handles`)
    )

    override fun write(value: OpenState, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`sync`, buf)
        FfiConverterULong.write(value.`subscribers`, buf)
        FfiConverterULong.write(value.`handles`, buf)
    }
}
