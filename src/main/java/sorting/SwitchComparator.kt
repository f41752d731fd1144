/*
 * Orders values by one of nine rules, picking the rule from the mode on each compare call. Each
 * branch casts both arguments to the type it expects, so a null or mismatched argument makes the
 * cast throw.
 */
package sorting

import java.io.File
import priority.Priority
import ranking.Rank
import sorting.SortKey

/** Comparator whose ordering is selected by [mode]. */
class SwitchComparator(val mode: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        // Any mode outside 0 to 7 falls to the else branch, which compares both arguments as Long.
        when (mode) {
            // attached items first, then pinned, then weight descending, then index ascending
            0 -> {
                val t1 = o1 as SortableItem
                val t2 = o2 as SortableItem
                // True when exactly one item lacks a recyclerView. For example, if t1 has none and
                // t2 has one, the result is 1 and t1 sorts later.
                if ((t1.recyclerView == null) != (t2.recyclerView == null)) {
                    if (t1.recyclerView == null) {
                        return 1
                    }
                    return -1
                }
                if (t1.pinned == t2.pinned) {
                    // Subtracting t1 from t2 gives descending weight: weights 3 and 5 yield 2, so
                    // t1 sorts after t2.
                    return if (t2.weight - t1.weight != 0) t2.weight - t1.weight else t1.index - t2.index
                } else if (!t1.pinned) {
                    return 1
                } else {
                    return -1
                }
            }
            // map entries by numeric value, descending; unparsable values count as 0
            1 -> {
                // Reading o2 first reverses the order: o1 "10" and o2 "3" give compareValues(3,
                // 10), which is negative, so o1 leads.
                val second = ((o2 as Map.Entry<*, *>).value as String).toLongOrNull() ?: 0L
                return compareValues(
                    second,
                    ((o1 as Map.Entry<*, *>).value as String).toLongOrNull() ?: 0L
                )
            }
            // files by last modification, ascending
            2 -> return compareValues(
                (o1 as File).lastModified(),
                (o2 as File).lastModified()
            )
            // Ascending score by subtraction: scores 2 and 7 give -5, so the first rank leads.
            3 -> return (o1 as Rank).score - (o2 as Rank).score
            // Uses o1's natural ordering, so o2 must be a type that o1 accepts.
            4 -> return (o1 as Comparable<Any?>).compareTo(o2)
            5 -> return compareValues(
                (o1 as SortKey).key,
                (o2 as SortKey).key
            )
            6 -> return (o1 as Priority).level - (o2 as Priority).level
            // Chromium-based browsers first, Firefox last
            7 -> {
                var w1 = 0
                var w2 = 0
                // Weights are -1 for the four listed packages, 1 for Firefox and 0 otherwise,
                // compared ascending, so two unlisted names compare equal.
                if ((o1 as String) in setOf(
                        "com.android.chrome",
                        "com.chrome.beta",
                        "com.chrome.dev",
                        "com.microsoft.emmx",
                    )
                ) {
                    w1 = -1
                }
                if (o1 in setOf("org.mozilla.firefox")) {
                    w1 = 1
                }
                if ((o2 as String) in setOf(
                        "com.android.chrome",
                        "com.chrome.beta",
                        "com.chrome.dev",
                        "com.microsoft.emmx",
                    )
                ) {
                    w2 = -1
                }
                if (o2 in setOf("org.mozilla.firefox")) {
                    w2 = 1
                }
                return compareValues(w1, w2)
            }
            else -> return (o1 as Long).compareTo(o2 as Long)
        }
    }
}
