// Stand-in for the coroutine library's holder of a context's thread-local state.
package state

import kotlin.coroutines.CoroutineContext

class ContextHolder(val context: CoroutineContext)
