// Stand-in for Sentry's screenshot helper: draws the view on the canvas, then releases the latch.
package io.sentry.android.core.internal.util

import android.graphics.Canvas
import android.view.View
import io.sentry.ILogger
import java.util.concurrent.CountDownLatch

object ScreenshotUtils {
    @JvmStatic
    fun a(view: View, canvas: Canvas, logger: ILogger, latch: CountDownLatch) {
        view.draw(canvas)
        latch.countDown()
    }
}
