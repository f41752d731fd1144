/*
 * Checks that SwitchComparator orders values the way its mode number says: items, map entries,
 * files, browser package names, ranks, strings, sort keys, priorities and longs. Each assertion
 * sorts a few values with the comparator of one mode and compares the result with a list put in
 * order by hand.
 */
package sorting

import android.view.View
import java.io.File
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import priority.Priority
import ranking.Rank

/**
 * Robolectric supplies the application that the View in the item test is built on.
 */
@RunWith(RobolectricTestRunner::class)
class SwitchComparatorTest {
    private fun <T> sorted(mode: Int, vararg items: T) = items.sortedWith(SwitchComparator(mode))

    @Test
    fun ordersItemsEntriesAndFiles() {
        val view = View(RuntimeEnvironment.getApplication())
        // detached, light, heavy, heavy with lower index, pinned
        val items = listOf(SortableItem(null, true, 9, 0), SortableItem(view, false, 1, 0), SortableItem(view, false, 5, 3),
            SortableItem(view, false, 5, 1), SortableItem(view, true, 0, 9))
        // Mode 0 must reverse the built order: the pinned item first, then both weight-5 items
        // with index 1 ahead of index 3, then the light one, and the item without a view last.
        assertEquals(listOf(4, 3, 2, 1, 0).map(items::get), items.sortedWith(SwitchComparator(0)))
        val entries = mapOf("a" to "2", "b" to "x", "c" to "10").entries.toTypedArray()
        // Mode 1 goes by the entry values; "10", "2" and "x" must come out as keys c, a, b.
        assertEquals(listOf("c", "a", "b"), sorted(1, *entries).map { it.key })
        val old = File.createTempFile("old", null).apply { setLastModified(1_000_000) }
        val new = File.createTempFile("new", null).apply { setLastModified(2_000_000) }
        // Mode 2 puts the older last-modified time first, whatever order the files arrive in.
        assertEquals(listOf(old, new), sorted(2, new, old))
    }

    @Test
    fun ordersByRankComparableKeyPriorityBrowserAndLong() {
        val browsers = sorted(7, "org.mozilla.firefox", "com.other", "com.chrome.beta", "com.microsoft.emmx")
        assertEquals(listOf("com.chrome.beta", "com.microsoft.emmx", "com.other", "org.mozilla.firefox"), browsers)
        assertEquals(listOf(1, 3), sorted(3, Rank(3), Rank(1)).map { it.score })
        assertEquals(listOf("a", "b"), sorted(4, "b", "a"))
        assertEquals(listOf("a", "b"), sorted(5, SortKey("b", 1), SortKey("a", 2)).map { it.key })
        assertEquals(listOf(2, 4), sorted(6, Priority(4), Priority(2)).map { it.level })
        assertEquals(listOf(1L, 3L), sorted(8, 3L, 1L))
    }
}
