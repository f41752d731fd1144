// Stand-in for a library item carrying a priority level.
package priority

open class Priority(val level: Int)
