/*
 * Checks Java serialization of config types: an AppKey reads back equal to the original, and a
 * ConfigProxy reads back as a ConfigSnapshot with its parsed JSON objects and both flags.
 */
package config

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.*
import org.junit.Test

class SerializationTest {
    /**
     * Writes the object to bytes and reads a new object back in memory.
     */
    private fun roundTrip(o: Any): Any {
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { s -> s.writeObject(o) } }.toByteArray()
        return ObjectInputStream(ByteArrayInputStream(bytes)).readObject()
    }

    @Test
    fun appKeyReadsBackWithItsScope() {
        val back = roundTrip(AppKey("email", "app1")) as AppKey
        assertEquals(AppKey("email", "app1"), back)
        assertEquals(AppKey("", "app1"), roundTrip(AppKey("", "app1")))
    }

    @Test
    fun configProxyReadsBackAsSnapshot() {
        // The object read back is not a ConfigProxy but a snapshot.
        val snapshot = roundTrip(ConfigProxy("""{"a":1}""", """{"b":true}""", true, false)) as ConfigSnapshot
        assertEquals(listOf(1, true, true, false), listOf(snapshot.json.getInt("a"), snapshot.operationalJson.getBoolean("b"), snapshot.enabled, snapshot.trusted))
    }
}
