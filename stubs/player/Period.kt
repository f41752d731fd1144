// Stand-in for the player's timeline period.
package player

class Period {
    var positionInWindowUs = 0L
}
