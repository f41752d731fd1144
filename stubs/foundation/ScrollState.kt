// Stand-in for Compose's scroll state and its saver.
package foundation

class ScrollState(val initial: Int) { companion object { @JvmField val Saver = Any() } }
