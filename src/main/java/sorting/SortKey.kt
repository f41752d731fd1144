package sorting

/** A table entry: SwitchComparator mode 5 orders entries by [key]; ResultMapper 7 looks up [value]. */
class SortKey(val key: String, val value: Any?)
