// Stand-in for the session replay storage config: its settings and current session.
package replay

open class ReplayStorage {
    val settings = Settings()
    var session: ReplaySession? = null

    class Settings { var enabled = false }
}
