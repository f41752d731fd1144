// Stand-in for the session replay recorder: its config's logger and the root views whose descriptions are exempt.
package replay

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import app.semantics.TranslationConfig
import app.semantics.TranslationNode

class ReplaySession {
    val config = Config()
    val exemptRoots = HashSet<View>()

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
