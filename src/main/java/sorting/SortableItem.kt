package sorting

import android.view.View

/**
 * An item SwitchComparator mode 0 orders: items attached to a [recyclerView] first, then [pinned]
 * ones, then by [weight] descending and [index] ascending.
 */
class SortableItem(
    val recyclerView: View?,
    val pinned: Boolean,
    val weight: Int,
    val index: Int,
)
