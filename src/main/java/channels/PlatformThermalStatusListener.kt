/*
 * Converts each status code with MessageHandler.thermalStatusMap and sends it as onStateChanged;
 * while the handler's channel is null, changes are dropped.
 */
package channels

import android.os.PowerManager
import thermal.MessageHandler

/** Passes each thermal status change to Dart on the handler's channel. */
class PlatformThermalStatusListener(val handler: MessageHandler) : PowerManager.OnThermalStatusChangedListener {
    override fun onThermalStatusChanged(status: Int) {
        handler.channel?.invokeMethod("onStateChanged", MessageHandler.thermalStatusMap(status))
    }
}
