/*
 * Creates the display proxy API bound to this host. When display listeners have been collected, it
 * swaps each registered listener for a DisplayListenerRelay that wraps the whole list.
 */
package webview.bridge

import android.content.Context
import android.hardware.display.DisplayManager
import display.DisplayListenerRelay
import pigeon.ConfigClient

// Every variant stores the registrar the same way.
class DisplayHost(
    val registrar: ConfigClient,
    variant: Int,
) {
    fun attachDisplayListeners(): DisplayProxyApi {
        // The lookup result is nullable, and the non-null assertion below is reached only when the
        // listener list is non-empty.
        val displayManager = registrar.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager?
        val previousListeners = ArrayList<DisplayManager.DisplayListener>()
        val api = DisplayProxyApi(this)
        val currentListeners = ArrayList<DisplayManager.DisplayListener>()
        currentListeners.removeAll(previousListeners)
        if (currentListeners.isNotEmpty()) {
            // Replace each listener with a relay over the whole listener list.
            for (listener in currentListeners) {
                displayManager!!.unregisterDisplayListener(listener)
                displayManager.registerDisplayListener(DisplayListenerRelay(currentListeners, displayManager, 1), null)
            }
        }
        return api
    }
}
