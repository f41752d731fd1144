// Stand-in for RevenueCat's video player owner: takes the surface, then releases the waiting thread.
package com.revenuecat.purchases.ui.revenuecatui.components.video

import android.view.Surface
import java.util.concurrent.CountDownLatch

class MediaPlayerThreadOwner {
    var surface: Surface? = null

    companion object {
        fun c(owner: MediaPlayerThreadOwner, surface: Surface, latch: CountDownLatch) {
            owner.surface = surface
            latch.countDown()
        }
    }
}
