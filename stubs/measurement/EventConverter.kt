// Stand-in for measurement's converter between event bundles and EES events.
package measurement

import android.os.Bundle
import com.google.android.gms.internal.measurement.c_2

class EventConverter {
    companion object {
        @Suppress("DEPRECATION", "UNUSED_PARAMETER")
        @JvmStatic
        fun bundleToMap(deep: Boolean, bundle: Bundle): Map<String, Any?> = bundle.keySet().associateWith { bundle.get(it) }

        @JvmStatic
        fun toMeasurementEvent(event: c_2): MeasurementEvent {
            val bundle = Bundle()
            event.params.forEach { (k, v) ->
                when (v) {
                    is Long -> bundle.putLong(k, v)
                    is Double -> bundle.putDouble(k, v)
                    is Boolean -> bundle.putBoolean(k, v)
                    else -> bundle.putString(k, v?.toString())
                }
            }
            return MeasurementEvent(event.a, EventParams(bundle), "app", event.timestamp)
        }
    }
}
