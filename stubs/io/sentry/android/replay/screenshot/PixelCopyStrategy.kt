// Stand-in for Sentry's replay PixelCopy screenshot strategy: counts the runs of its background step (d)
// and keeps the arguments of its masking (a) and capture (c) steps.
package io.sentry.android.replay.screenshot

import android.graphics.Bitmap
import android.view.View
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode

class PixelCopyStrategy {
    var steps = 0
    val captured = ArrayList<List<Any?>>()
    companion object {
        @JvmStatic fun d(target: PixelCopyStrategy) { target.steps++ }
        @JvmStatic fun a(target: PixelCopyStrategy, node: ViewHierarchyNode, view: View) { target.captured += listOf(node, view) }
        @JvmStatic fun c(target: PixelCopyStrategy, view: View, bitmaps: ArrayList<Bitmap>) { target.captured += listOf(view, bitmaps) }
    }
}
