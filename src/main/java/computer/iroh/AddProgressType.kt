/*
 * The five kinds AddProgress.type() returns, one per as* accessor.
 */
package computer.iroh

enum class AddProgressType {
    FOUND,
    PROGRESS,
    DONE,
    ALL_DONE,
    ABORT;

    companion object
}
