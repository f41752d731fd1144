/*
 * Bundles a logger and a serializer whose JsonWriter turns an object into a single JSON object by
 * reflection.
 */
package app.push

import android.util.Log
import java.lang.reflect.Modifier
import java.lang.reflect.Type
import org.json.JSONObject

/** The push client's serializer and logger. */
class PushConfig {
    val logger = PushLogger()
    private val serializer = EventSerializer()

    fun serializer() = serializer
}

class EventSerializer {
    val json = JsonWriter()
}

/** Writes an object's instance fields, as declared by its type, as one JSON object. */
class JsonWriter {
    fun write(value: Any?, type: Type, out: Appendable) {
        val json = JSONObject()
        // type must be a Class. Every non-static field it declares, private ones included, is
        // written, with null written as JSON null; inherited fields are not written.
        for (field in (type as Class<*>).declaredFields) {
            if (Modifier.isStatic(field.modifiers)) continue
            field.isAccessible = true
            json.put(field.name, field.get(value) ?: JSONObject.NULL)
        }
        out.append(json.toString())
    }
}

class PushLogger {
    fun log(message: String) {
        Log.i("Push", message)
    }
}
