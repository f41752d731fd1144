// Stand-in for the session replay recorder: its config's logger, the root views whose descriptions are exempt,
// its state and settings, the queues it was asked to flush, and the storage it follows.
package replay

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import java.util.concurrent.atomic.AtomicBoolean
import app.semantics.TranslationConfig
import app.semantics.TranslationNode

class ReplaySession {
    val config = Config()
    val exemptRoots = HashSet<View>()
    val stateLock = Any()
    var paused = false
    var running = false
    private val settings = ReplayStorage.Settings()
    val flushed = ArrayList<ReplayQueueHolder>()
    val active = AtomicBoolean(false)
    var pending = false
    var followsStorage = false
    lateinit var storage: ReplayStorage

    fun settings() = settings

    fun flushQueue(queue: ReplayQueueHolder) { flushed += queue }

    fun isExempt(node: TranslationNode, rootView: View): Boolean = rootView in exemptRoots

    class Config { val logger = Logger() }
    class Logger {
        val messages = ArrayList<String>()
        fun log(message: String) { messages += message }
    }

    companion object {
        @JvmStatic fun hasKey(config: TranslationConfig, key: Any?): Boolean = config.props.containsKey(key)
        @JvmStatic fun toRect(bounds: RectF) = Rect(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
    }
}
