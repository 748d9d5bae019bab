/*
 * A plain exception carrying only a message, with no native handle behind it.
 */
package computer.iroh

class InternalException(message: String) : kotlin.Exception(message)
