package app.tasks

import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

object TaskUtils {
    /** Blocks until [task] completes; gives its result or throws its failure wrapped. */
    fun <T> await(task: Task<T>): T? {
        val done = CountDownLatch(1)
        task.e({ it.run() }) { done.countDown() }
        done.await()
        task.exception?.let { throw ExecutionException(it) }
        return task.result
    }
}
