package sorting

/**
 * A table entry: SwitchComparator mode 5 orders entries by [key]; ResultMapper 7 looks up [value].
 * A zip's central directory entry is one too: [key] its path, [value] whether to keep it,
 * [localHeaderOffset] its local header offset.
 */
class SortKey(val key: String, val value: Any?, @JvmField val localHeaderOffset: Long = 0L)
