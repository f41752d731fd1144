package app.async2

import kotlin.coroutines.CoroutineContext

/** The context element of an async task. */
interface AsyncTaskElement : CoroutineContext.Element
