package app.runner

/** A command for a [TaskRunner] with what it works on. */
class RunnerTask(val command: String, val payload: Any?)
