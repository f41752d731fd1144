// Stand-in for Google's Tasks.await: blocks until the task completes.
package taskutil

import java.util.concurrent.Future

object TaskAwait {
    @JvmStatic fun await(task: Future<*>): Any? = task.get()
}
