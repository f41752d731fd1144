package app.commands

/** Receives a runner's answer to a command. */
interface RunnerCallback
