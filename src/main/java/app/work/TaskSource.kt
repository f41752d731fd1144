package app.work

/** Starts work and hands back its Task. */
typealias TaskSource = java.util.concurrent.Callable<*>
