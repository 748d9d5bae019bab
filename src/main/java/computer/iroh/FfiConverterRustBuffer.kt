package computer.iroh

// FfiConverterRustBuffer is used to define any types that are composed of other types that implement the FfiConverterRustBuffer: ie.
// data classes which are made up of other data classes, lists, primitives, etc.
public interface FfiConverterRustBuffer<KotlinType>: FfiConverter<KotlinType, RustBuffer.ByValue> {
    /**
     * Lifting and lowering always go through a RustBuffer passed by value, however nested the
     * Kotlin type.
     */
    override fun lift(value: RustBuffer.ByValue): KotlinType {
        return liftFromRustBuffer(value)
    }
    override fun lower(value: KotlinType): RustBuffer.ByValue {
        return lowerIntoRustBuffer(value)
    }
}
