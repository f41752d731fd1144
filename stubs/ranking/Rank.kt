// Stand-in for a library item carrying a rank score.
package ranking

open class Rank(val score: Int)
