/*
 * A single-method interface, so a lambda can serve as a runner.
 */
package app.runner

import app.commands.RunnerCallback

/** Executes a task's command and answers through the callback. */
fun interface TaskRunner {
    fun execute(command: String, payload: Any?, callback: RunnerCallback)
}
