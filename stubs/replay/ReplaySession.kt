// Stand-in for the session replay recorder: its state and the storage it follows.
package replay

import java.util.concurrent.atomic.AtomicBoolean

class ReplaySession {
    val active = AtomicBoolean(false)
    var pending = false
    var followsStorage = false
    lateinit var storage: ReplayStorage
}
