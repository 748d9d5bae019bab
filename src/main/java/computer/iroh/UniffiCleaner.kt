/*
 * create adapts java.lang.ref.Cleaner: register returns a wrapper whose clean calls the JDK
 * cleanable. That cleanable runs the task at most once, whether clean is called explicitly or the
 * value becomes phantom reachable.
 */
package computer.iroh

/**
 * Runs an object's clean action once, when it is closed or becomes unreachable.
 */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable

    companion object {
        fun create(): UniffiCleaner = object : UniffiCleaner {
            private val cleaner = java.lang.ref.Cleaner.create()

            override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
                val cleanable = cleaner.register(value, cleanUpTask)
                return object : UniffiCleaner.Cleanable {
                    override fun clean() = cleanable.clean()
                }
            }
        }
    }
}
