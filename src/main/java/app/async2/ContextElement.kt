package app.async2

import kotlin.coroutines.CoroutineContext

/** A coroutine context element that carries state into the threads its coroutine runs on. */
interface ContextElement : CoroutineContext.Element
