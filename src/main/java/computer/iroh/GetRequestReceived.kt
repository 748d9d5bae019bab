/*
 * Holds one received get request: two unsigned ids and a hash, with destroy releasing each field.
 */
package computer.iroh

data class GetRequestReceived (
    var `connectionId`: ULong,
    var `requestId`: ULong,
    var `hash`: Hash
) : Disposable {
    /**
     * Passes each field to Disposable.destroy, and this includes the hash's native handle.
     */
    override fun destroy() {
        Disposable.destroy(this.`connectionId`)
        Disposable.destroy(this.`requestId`)
        Disposable.destroy(this.`hash`)
    }

    companion object
}
