// Stand-in for OkHttp's HTTP/2 connection (shrunk name): its frame writer and how it was closed.
package Ub

import java.io.DataOutputStream
import java.io.IOException
import java.io.OutputStream

class r(@JvmField val U: Writer) {
    var closedWith: List<Any?>? = null

    fun a(connectionCode: b_2, streamCode: b_2, cause: IOException?) {
        closedWith = listOf(connectionCode, streamCode, cause)
    }

    class Writer(sink: OutputStream) {
        private val out = DataOutputStream(sink)

        /** Writes a PING frame: length 8, type 6, the ACK flag, stream 0, the two payload words. */
        fun g(payload1: Int, payload2: Int, ack: Boolean) {
            out.writeInt(8 shl 8 or 6); out.writeByte(if (ack) 1 else 0); out.writeInt(0)
            out.writeInt(payload1); out.writeInt(payload2); out.flush()
        }
    }
}
