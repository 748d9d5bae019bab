/*
 * Converts the RustBuffer that holds an error into a value of type E.
 */
package computer.iroh

interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E;
}
