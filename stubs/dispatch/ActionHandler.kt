// Stand-in for the action handler: keeps the actions handled, and the pending flag.
package dispatch

import java.util.concurrent.atomic.AtomicBoolean

class ActionHandler {
    val pendingFlag = AtomicBoolean()
    val handled = ArrayList<Pair<String, Runnable>>()

    fun handle(action: Runnable) { handled += "handle" to action }
    fun handleFlagged(action: Runnable) { handled += "handleFlagged" to action }
}
