// Stand-in for the player's data spec.
package datasource

import android.net.Uri

class DataRequest(val uri: Uri, val httpMethod: Int, val httpBody: ByteArray?, val headers: Map<String, String>, val position: Long, val length: Long, val key: String?, val flags: Int)
