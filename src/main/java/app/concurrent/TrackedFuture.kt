package app.concurrent

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

/** A background computation whose outcome is checked once it is done. */
class TrackedFuture(work: Callable<Any?>) : FutureTask<Any?>(work)
