/*
 * Two sort orders: key then author, or author then key.
 */
package computer.iroh

enum class SortBy {
    KEY_AUTHOR,
    AUTHOR_KEY;
    companion object
}
