// Stand-in for measurement's network fetcher: its context and scheduler, and the body reader.
package measurement

import java.net.HttpURLConnection

class NetworkFetcher(val context: MeasurementContext) {
    fun scheduler(): ExecutorService = context.scheduler

    companion object {
        @JvmStatic
        fun readBody(connection: HttpURLConnection): ByteArray = connection.inputStream.use { it.readBytes() }
    }
}
