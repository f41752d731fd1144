/*
 * getCurrentState reads PowerManager's current status and formats it with thermalStatusMap, the
 * same map the change listener sends.
 */
package thermal

import android.content.Context
import android.os.PowerManager
import io.flutter.plugin.common.MethodChannel

/**
 * The thermal state channel's side: answers the power manager's current thermal status, and its
 * [channel] carries status changes to Dart.
 */
class MessageHandler(val context: Context) {
    /**
     * Null until assigned; the change listener sends nothing meanwhile.
     */
    var channel: MethodChannel? = null

    fun getCurrentState(): Map<String, Any> = thermalStatusMap(
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).currentThermalStatus,
    )

    /**
     * Status 3 gives status=3 with state severe, while 7 or -1 gives state unknown.
     */
    companion object {
        // Indexed by PowerManager's THERMAL_STATUS_NONE (0) to THERMAL_STATUS_SHUTDOWN (6).
        val STATES = listOf("none", "light", "moderate", "severe", "critical", "emergency", "shutdown")

        /** The status code and its name; a code PowerManager doesn't define is "unknown". */
        fun thermalStatusMap(status: Int): Map<String, Any> =
            mapOf("status" to status, "state" to STATES.getOrElse(status) { "unknown" })
    }
}
