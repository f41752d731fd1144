/*
 * Checks the unsigned string parsers: the OrNull forms return null for empty, sign-only, negative,
 * non-digit and out-of-range input, and the plain forms throw NumberFormatException; results keep
 * the raw bits, so each type's maximum reads back as -1.
 */
package kotlin.text

import org.junit.Assert.*
import org.junit.Test

class UnsignedStringsTest {
    @Test
    fun parsesUnsignedOrGivesNull() {
        // 4294967295 is the largest unsigned Int; read as a signed Int its bits give -1.
        assertEquals(-1, "4294967295".toUnsignedIntOrNull()!!.toInt())
        assertEquals(7, "+7".toUnsignedIntOrNull()!!.toInt())
        for (s in listOf("", "+", "-", "-1", "1a", "4294967296", "42949672950")) assertNull(s, s.toUnsignedIntOrNull())
        assertEquals(-1L, "18446744073709551615".toUnsignedLongOrNull()!!.toLong())
        for (s in listOf("", "+", "-1", "x", "18446744073709551616")) assertNull(s, s.toUnsignedLongOrNull())
    }

    @Test
    fun givesRawValueOrThrowsThroughNumberFormatError() {
        assertEquals(-1, "4294967295".toUnsignedInt())
        assertEquals(-1L, "18446744073709551615".toUnsignedLong())
        assertEquals((-1).toShort(), "65535".toUnsignedShort())
        assertEquals((-1).toByte(), "255".toUnsignedByte())
        assertEquals(12.toByte(), "+12".toUnsignedByte())
        // 65536 and 70000 exceed the unsigned Short range, and 256 the unsigned Byte range.
        for (bad in listOf({ "x".toUnsignedInt() }, { "".toUnsignedLong() }, { "65536".toUnsignedShort() }, { "70000".toUnsignedShort() }, { "256".toUnsignedByte() }, { "-1".toUnsignedByte() })) {
            assertThrows(NumberFormatException::class.java) { bad() }
        }
    }
}
