package computer.iroh

/**
 * Kinds of capabilities.
 */
enum class CapabilityKind {
    /**
     * Write capability
     */
    WRITE,
    /**
     * Read capability
     */
    READ;
    
    /**
     * WRITE has ordinal 0 and READ has ordinal 1, so reordering changes ordinals.
     */
    companion object
}
