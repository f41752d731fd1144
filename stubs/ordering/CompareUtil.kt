// Stand-in for the shrunk comparison helper: Kotlin's compareValues (nulls first).
package ordering

object CompareUtil {
    fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = kotlin.comparisons.compareValues(a, b)
}
