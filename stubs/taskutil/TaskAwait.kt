// Stand-in for Google's Tasks.await: blocks until the task completes.
package taskutil

import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

object TaskAwait {
    @JvmStatic fun await(task: Future<*>): Any? = task.get()

    /** Blocks until [task] completes; gives its result or throws its failure wrapped. */
    @JvmStatic
    fun <T> await(task: Task<T>): T? {
        val done = CountDownLatch(1)
        task.e({ it.run() }) { done.countDown() }
        done.await()
        task.exception?.let { throw ExecutionException(it) }
        return task.result
    }
}
