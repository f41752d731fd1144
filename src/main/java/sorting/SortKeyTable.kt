/*
 * A single shared instance lives in the companion object.
 */
package sorting

/** The shared table whose entries are [SortKey]s. */
class SortKeyTable {
    companion object {
        val instance = SortKeyTable()
    }
}
