/*
 * Parses both strings once, at construction, and keeps the resulting JSON objects.
 */
package config

import org.json.JSONException
import org.json.JSONObject

/**
 * A configuration read from its JSON form and its operational JSON form; what ConfigProxy
 * deserializes to. Either string that is not a JSON object throws JSONException.
 */
class ConfigSnapshot @Throws(JSONException::class) constructor(
    jsonString: String,
    operationalJsonString: String,
    val enabled: Boolean,
    val trusted: Boolean,
) {
    val json = JSONObject(jsonString)
    /**
     * Parsed second, so a bad first string throws before this one is read.
     */
    val operationalJson = JSONObject(operationalJsonString)
}
