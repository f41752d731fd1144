/*
 * A serializable carrier for two JSON strings and two flags; deserializing it yields a
 * ConfigSnapshot built from those values instead.
 */
package config

import org.json.JSONException
import java.io.Serializable

class ConfigProxy(
    val jsonString: String,
    val operationalJsonString: String,
    val enabled: Boolean,
    val trusted: Boolean,
) : Serializable {
    /**
     * Any JSONException from building the snapshot propagates out of deserialization.
     */
    @Throws(JSONException::class)
    private fun readResolve(): Any {
        return ConfigSnapshot(
            jsonString,
            operationalJsonString,
            enabled,
            trusted,
        )
    }
    companion object {
        private const val serialVersionUID = 20160803001L
    }
}
