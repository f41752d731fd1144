// Stand-in for the plugin's dispatch task: kind 9 hands a background call's result to its callback.
package dispatch

import app.task.BackgroundCallback

class DispatchTask(val kind: Int, val target: Any?, val value: Any?) : Runnable {
    override fun run() = (target as BackgroundCallback).onResult(value)
}
