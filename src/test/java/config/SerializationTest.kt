package config

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.*
import org.junit.Test

class SerializationTest {
    private fun roundTrip(o: Any): Any {
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { s -> s.writeObject(o) } }.toByteArray()
        return ObjectInputStream(ByteArrayInputStream(bytes)).readObject()
    }

    @Test
    fun appKeyReadsBackWithNullScope() {
        val back = roundTrip(AppKey("email", "app1")) as AppKey
        assertNull(back.scope)
        assertNotEquals(AppKey("email", "app1"), back)
        assertEquals(AppKey("", "app1"), back)
        assertEquals(AppKey(null, "app1").hashCode(), back.hashCode())
    }

    @Test
    fun configProxyReadsBackAsSnapshot() {
        val snapshot = roundTrip(ConfigProxy("""{"a":1}""", """{"b":true}""", true, false)) as ConfigSnapshot
        assertEquals(listOf(1, true, true, false), listOf(snapshot.json.getInt("a"), snapshot.operationalJson.getBoolean("b"), snapshot.enabled, snapshot.trusted))
    }
}
