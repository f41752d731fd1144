// Stand-in for the BrimeLio SDK's executor factory: a single-thread executor.
package support

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ExecutorFactory(val kind: Int) : () -> ExecutorService {
    override fun invoke(): ExecutorService = Executors.newSingleThreadExecutor()
}
