package computer.iroh

/**
 * Builds an object class without a native pointer, for subclasses that implement it in Kotlin.
 */
object NoPointer
