package app.callbacks

/** An action scheduled to run later. */
class ScheduledCallback(val action: () -> Unit)
