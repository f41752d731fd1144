/*
 * The carrier name is volatile, so a write on one thread is seen by readers on others.
 */
package app.tracking

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean

/** Network details sent with tracked events; [refreshing] is set while a refresh is queued. */
class NetworkInfoProvider(val context: Context) {
    @Volatile
    var carrierName: String? = null
    val refreshing = AtomicBoolean(false)
}
