// Stand-in for the media query library's order-by condition.
package query

class OrderByClause(val column: String, val isAsc: Boolean)
