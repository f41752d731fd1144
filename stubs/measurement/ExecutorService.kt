// Stand-in for measurement's scheduler: one worker thread, and the messages handed to it.
package measurement

import messages.Message
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class ExecutorService {
    val messages = LinkedBlockingQueue<Message>()
    private val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
    @Volatile private var worker: Thread? = null

    fun execute(task: Runnable) = executor.execute { worker = Thread.currentThread(); task.run() }
    fun checkOnWorkerThread() = check(Thread.currentThread() === worker) { "Call expected from worker thread" }
    fun submit(message: Message) { messages.put(message) }
}
