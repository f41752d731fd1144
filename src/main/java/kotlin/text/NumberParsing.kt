/*
 * Holds the failure and the radix check shared by the unsigned parsers.
 */
package kotlin.text

/** Fails the parse of [input]; the unsigned parsers in UnsignedStrings end here. */
fun numberFormatError(input: String): Nothing = throw NumberFormatException("Invalid number format: '$input'")

/** Returns [radix] if it is a valid radix (2 to 36), else throws IllegalArgumentException. */
fun checkRadix(radix: Int): Int {
    // The message prints the range as 2..36, e.g. "radix 37 was not in valid range 2..36".
    if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
        throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
    }
    return radix
}
