package app.tasks

/** Play services' Tasks.await, as DispatchRunnable names it. */
typealias TaskUtils = taskutil.TaskAwait
