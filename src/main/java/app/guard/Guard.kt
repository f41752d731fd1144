/*
 * Keeps disabled features in a synchronized set, matched by equals. Once handleThrowable adds a
 * feature, nothing here removes it.
 */
package app.guard

import android.util.Log
import java.util.Collections

/** Turns a feature (a class or one object) off once it has thrown, so it is skipped from then on. */
object Guard {
    private val disabled = Collections.synchronizedSet(HashSet<Any>())

    fun isDisabled(feature: Any) = feature in disabled

    fun handleThrowable(th: Throwable, feature: Any) {
        disabled += feature
        Log.w("Guard", "Disabled $feature", th)
    }
}
