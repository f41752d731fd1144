// Stand-in for the player's message target.
package player

fun interface MessageTarget {
    fun handleMessage(type: Int, payload: Any?)
}
