package app.callbacks

/** Called once a step has finished, whatever its outcome. */
typealias CompletionCallback = () -> Unit
