// Stand-in for the player's callback that takes an int result.
package callback

fun interface IntResultCallback {
    fun onResult(value: Int)
}
