// Stand-in for the session replay storage config: its logger, event serializer, settings and current session.
package replay

open class ReplayStorage {
    val logger = ReplaySession.Logger()
    private val serializer = ReplaySerializer()
    val settings = Settings()
    var session: ReplaySession? = null

    fun serializer() = serializer

    class Settings { var enabled = false }
}
