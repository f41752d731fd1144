package kotlin.text

import org.junit.Assert.*
import org.junit.Test

class X2Test {
    @Test
    fun parsesUnsignedOrGivesNull() {
        assertEquals(-1, "4294967295".c()!!.value)
        assertEquals(7, "+7".c()!!.value)
        for (s in listOf("", "+", "-", "-1", "1a", "4294967296", "42949672950")) assertNull(s, s.c())
        assertEquals(-1L, "18446744073709551615".e()!!.value)
        for (s in listOf("", "+", "-1", "x", "18446744073709551616")) assertNull(s, s.e())
    }

    @Test
    fun givesRawValueOrThrowsThroughF() {
        assertEquals(-1, "4294967295".b())
        assertEquals(-1L, "18446744073709551615".d())
        assertEquals((-1).toShort(), "65535".f())
        assertEquals((-1).toByte(), "255".a())
        assertEquals(12.toByte(), "+12".a())
        for (bad in listOf({ "x".b() }, { "".d() }, { "65536".f() }, { "70000".f() }, { "256".a() }, { "-1".a() })) {
            assertThrows(NumberFormatException::class.java) { bad() }
        }
    }
}
