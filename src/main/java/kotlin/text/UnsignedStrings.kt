/*
 * Parses decimal strings as unsigned 32- or 64-bit values held in signed variables: each parser
 * takes one optional plus, accumulates digits, checks a limit before multiplying by ten and a
 * wrap-around after adding. The throwing forms turn null into numberFormatError; the short and
 * byte forms parse as an unsigned int and then check a narrower bound.
 */
@file:JvmName("UnsignedStrings")

package kotlin.text

/**
 * Parses the string as an unsigned decimal int and returns its raw value.
 * Fails through [numberFormatError] if the string is not a valid decimal number or if it does not fit in the unsigned int range.
 */
fun String.toUnsignedInt(): Int = (toUnsignedIntOrNull() ?: numberFormatError(this)).toInt()

/**
 * Parses the string as an unsigned decimal int and returns the result
 * or `null` if the string is not a valid representation of a number or
 * if the parsed number is outside of the unsigned int range.
 */
fun String.toUnsignedIntOrNull(): UInt? {
    // A radix of 10 always passes this check.
    checkRadix(10)
    val length = this.length
    // An empty string is invalid, not zero.
    if (length == 0) return null

    var start = 0
    val firstChar = this[0]
    // Any first character below '0' must be a '+' followed by at least one digit. A lone "+" and
    // any '-' sign give null.
    if (firstChar < '0')  {
        if (length == 1 || firstChar != '+') return null
        start = 1
    }

    // Unsigned maximum divided by 36, the largest radix
    var limit = 119304647
    // Holds the value's bits; past 2147483647 it reads as negative, which is why every comparison
    // below is unsigned.
    var result = 0
    // For "4294967295", nine digits give 429496729, the limit tightens to exactly that, and
    // 4294967290 + 5 = 4294967295 is accepted.
    for (index in start until length) {
        // Character.digit also accepts other Unicode decimal digits, such as Arabic-Indic ones, so
        // those parse too.
        val digit = Character.digit(this[index].code, 10)
        if (digit < 0) return null

        // The first time result passes the coarse limit, the limit is tightened to 4294967295 / 10
        // = 429496729. A second overrun means the next multiply by 10 would overflow.
        if (Integer.compareUnsigned(result, limit) > 0) {
            if (limit != 119304647) return null
            limit = Integer.divideUnsigned(-1, 10)
            // For "4294967300" the first nine digits give 429496730, already above the tightened
            // limit, so it fails here.
            if (Integer.compareUnsigned(result, limit) > 0) return null
        }
        // Cannot overflow: result is at most 429496729 here, so the product is at most 4294967290.
        val beforeAdding = result * 10
        result = digit + beforeAdding
        // Unsigned wrap-around shows up as a sum smaller than the product. For example, 4294967290
        // + 6 wraps to 0 and is rejected.
        if (Integer.compareUnsigned(result, beforeAdding) < 0) return null
    }
    // toUInt keeps the bits, so "4294967295" comes back as UInt.MAX_VALUE.
    return result.toUInt()
}

/**
 * Parses the string as an unsigned decimal long and returns its raw value.
 * Fails through [numberFormatError] if the string is not a valid decimal number or if it does not fit in the unsigned long range.
 */
fun String.toUnsignedLong(): Long = (toUnsignedLongOrNull() ?: numberFormatError(this)).toLong()

/**
 * Parses the string as an unsigned decimal long and returns the result
 * or `null` if the string is not a valid representation of a number or
 * if the parsed number is outside of the unsigned long range.
 */
fun String.toUnsignedLongOrNull(): ULong? {
    checkRadix(10)
    val length = this.length
    if (length == 0) return null

    var start = 0
    val firstChar = this[0]
    if (firstChar < '0')  {
        if (length == 1 || firstChar != '+') return null
        start = 1
    }

    val radix = 10L
    var result = 0L
    // Unsigned maximum divided by 36, the largest radix
    var limit = 512409557603043100L
    for (index in start until length) {
        val digit = Character.digit(this[index].code, 10)
        if (digit < 0) return null
        if (java.lang.Long.compareUnsigned(result, limit) > 0) {
            if (limit != 512409557603043100L) return null
            // The tightened limit is 18446744073709551615 / 10 = 1844674407370955161.
            limit = java.lang.Long.divideUnsigned(-1L, radix)
            if (java.lang.Long.compareUnsigned(result, limit) > 0) return null
        }
        // At most 1844674407370955161 times 10 = 18446744073709551610, which still fits unsigned.
        val next = result * radix
        // The mask zero-extends the digit, so it is always added as a value from 0 to 9.
        result = (digit.toLong() and 0xffffffffL) + next

        // For "18446744073709551616", 18446744073709551610 + 6 wraps to 0, below next, so it
        // returns null.
        if (java.lang.Long.compareUnsigned(result, next) < 0) return null
    }
    // toULong keeps the bits; toUnsignedLong's toLong then reads values above Long.MAX_VALUE as
    // negative.
    return result.toULong()
}

/**
 * Parses the string as an unsigned decimal short and returns its raw value.
 * Fails through [numberFormatError] if the string is not a valid decimal number or if it does not fit in the unsigned short range.
 */
fun String.toUnsignedShort(): Short {
    // numberFormatError(this) never returns normally; without a return the function would not compile otherwise.
    // "70000" parses as a UInt but fails the 65535 bound, and 65535 is stored as the raw short -1.
    val uint = toUnsignedIntOrNull()
    // compareUnsigned with 65535 accepts 0 to 65535; "65536" parses as a UInt but gives null here.
    val ushort = if (uint != null && Integer.compareUnsigned(uint.toInt(), 65535) <= 0) uint.toUShort() else null
    if (ushort == null) {
        numberFormatError(this)
    } else {
        // toShort keeps the 16 bits, so "40000" returns -25536, that is 40000 - 65536.
        return ushort.toShort()
    }
}

/**
 * Parses the string as an unsigned decimal byte and returns its raw value.
 * Fails through [numberFormatError] if the string is not a valid decimal number or if it does not fit in the unsigned byte range.
 */
fun String.toUnsignedByte(): Byte {
    // The bound is 255, and 255 is stored as the raw byte -1. Out-of-range and unparsable input
    // both fail through numberFormatError.
    val uint = toUnsignedIntOrNull()
    val ubyte = if (uint != null && Integer.compareUnsigned(uint.toInt(), 255) <= 0) uint.toUByte() else null
    if (ubyte == null) {
        numberFormatError(this)
    } else {
        // toByte keeps the 8 bits, so "200" returns -56, that is 200 - 256.
        return ubyte.toByte()
    }
}
