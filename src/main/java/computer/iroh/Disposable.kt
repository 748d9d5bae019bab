/*
 * Releases held resources; the companion destroys each Disposable argument, skipping others.
 */
package computer.iroh

interface Disposable {
    fun destroy()

    companion object {
        // filterIsInstance drops nulls and non-Disposable values, so callers can pass any field
        // values.
        fun destroy(vararg args: Any?) {
            args.filterIsInstance<Disposable>().forEach(Disposable::destroy)
        }
    }
}
