// Stand-in for a coroutine continuation.
package coroutines

interface Resumable
