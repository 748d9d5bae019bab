/*
 * Two sort directions: ascending (ASC) or descending (DESC).
 */
package computer.iroh

enum class SortDirection {
    ASC,
    DESC;
    companion object
}
