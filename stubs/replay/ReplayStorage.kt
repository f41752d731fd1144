// Stand-in for the session replay storage config: its logger and event serializer.
package replay

open class ReplayStorage {
    val logger = ReplaySession.Logger()
    private val serializer = ReplaySerializer()

    fun serializer() = serializer
}
