package app.async2

import kotlin.coroutines.CoroutineContext

/** A context element that serves as the key of an async task. */
interface AsyncTaskKey : CoroutineContext.Element
