package computer.iroh

import java.nio.ByteBuffer

/**
 * The callback error has one variant, so it crosses as its index, 1, alone.
 */
public object FfiConverterTypeCallbackError : FfiConverterRustBuffer<CallbackException> {
    override fun read(buf: ByteBuffer): CallbackException {
        buf.getInt()
        return CallbackException("callback error")
    }

    override fun allocationSize(value: CallbackException) = 4UL

    override fun write(value: CallbackException, buf: ByteBuffer) {
        buf.putInt(1)
    }
}
