// Stand-in for Sentry's first-draw listener: restores the window's callback and runs the callback after the decor view's next frame.
package io.sentry.android.core.internal.util

import android.view.Window
import io.sentry.android.core.BuildInfoProvider

object FirstDrawDoneListener {
    @JvmStatic
    fun b(window: Window, callback: Window.Callback?, drawDone: Runnable, buildInfoProvider: BuildInfoProvider) {
        window.callback = callback
        window.peekDecorView()?.post(drawDone)
    }
}
