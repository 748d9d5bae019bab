package computer.iroh

/**
 * Thrown by a callback to report its failure to the native side as an error, not a panic.
 */
open class CallbackException(message: String) : kotlin.Exception(message) {
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<CallbackException> {
        override fun lift(error_buf: RustBuffer.ByValue): CallbackException = FfiConverterTypeCallbackError.lift(error_buf)
    }
}
