// Stand-in for the webview plugin's display listener relay: forwards each display event to every listener.
package display

import android.hardware.display.DisplayManager

class DisplayListenerRelay(
    val listeners: List<DisplayManager.DisplayListener>,
    val displayManager: DisplayManager,
    val kind: Int,
) : DisplayManager.DisplayListener {
    override fun onDisplayAdded(displayId: Int) = listeners.forEach { it.onDisplayAdded(displayId) }
    override fun onDisplayRemoved(displayId: Int) = listeners.forEach { it.onDisplayRemoved(displayId) }
    override fun onDisplayChanged(displayId: Int) = listeners.forEach { it.onDisplayChanged(displayId) }
}
