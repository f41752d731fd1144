// Stand-in for the measurement scheduler's message carrying a network fetch's outcome.
package messages

import java.io.IOException

class Message(val what: Int) {
    var source: Any? = null
    var responseCode = 0
    var exception: IOException? = null
    var body: ByteArray? = null
    var headerFields: Map<String, List<String>>? = null
}
