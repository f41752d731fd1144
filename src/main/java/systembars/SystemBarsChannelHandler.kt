/*
 * set stores the requested colours and calls apply, which either marks them pending or writes them
 * to the window; clear asks for both bars' own colours.
 */
package systembars

import android.app.Activity
import io.flutter.plugin.common.MethodChannel

/**
 * Colours the window's status and navigation bars as Dart asks. Colours asked for while the
 * activity is not resumed stay pending until onPostResume applies them.
 */
class SystemBarsChannelHandler(val activity: Activity) {
    var channel: MethodChannel? = null
    var isPending = false

    // A null colour gives that bar back the window's own colour, kept at the first apply.
    var statusBarColor: Int? = null
    var navigationBarColor: Int? = null
    var windowColors: Pair<Int, Int>? = null

    fun set(status: Int?, navigation: Int?) {
        statusBarColor = status
        navigationBarColor = navigation
        apply()
    }

    fun clear() = set(null, null)

    fun apply() {
        if (!activity.isResumed) {
            isPending = true
            return
        }
        isPending = false
        val window = activity.window
        // Captured only at the first apply, so set(red, null) and later clear() both restore the
        // colours seen before any change.
        val own = windowColors ?: (window.statusBarColor to window.navigationBarColor).also { windowColors = it }
        window.statusBarColor = statusBarColor ?: own.first
        window.navigationBarColor = navigationBarColor ?: own.second
    }
}
