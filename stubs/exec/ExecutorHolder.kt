// Stand-in for Glide's executors.
package exec

import java.util.concurrent.Executor

object ExecutorHolder { @JvmField val DIRECT = Executor { it.run() } }
