// Stand-in for the SDK's launch event sender: records the thread each send ran on.
package launch

import android.content.Context
import java.util.concurrent.LinkedBlockingQueue

class LaunchEventTask(val context: Context, val kind: Int) : Runnable {
    override fun run() { sent.add(Thread.currentThread()) }
    companion object { @JvmField val sent = LinkedBlockingQueue<Thread>() }
}
