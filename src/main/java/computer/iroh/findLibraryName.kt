package computer.iroh

/**
 * The name JNA loads: the uniffi.component.<name>.libraryOverride property if set, else the name.
 */
internal fun findLibraryName(componentName: String): String {
    val libOverride = System.getProperty("uniffi.component.$componentName.libraryOverride")
    if (libOverride != null) {
        return libOverride
    }
    return componentName
}
