// Stand-in for the ad service SDK's request encryption: keeps each tag and hands the body back unchanged.
package encrypt

import org.json.JSONObject

object EncryptUtils {
    val tags = ArrayList<String>()

    @JvmStatic
    fun doInClient(tag: String, body: JSONObject): JSONObject { tags += tag; return body }
}
