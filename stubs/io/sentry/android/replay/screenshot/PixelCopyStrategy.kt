// Stand-in for Sentry's replay PixelCopy screenshot strategy: counts the runs of its background step (d).
package io.sentry.android.replay.screenshot

class PixelCopyStrategy {
    var steps = 0
    companion object { @JvmStatic fun d(target: PixelCopyStrategy) { target.steps++ } }
}
