// Stand-in for the player's audio clock.
package media

fun interface AudioClock {
    fun position(): Int
}
