// Stand-in for the BrimeLio analytics SDK's native crash timestamp store.
package crash

import android.content.Context
import android.content.SharedPreferences
import java.io.File

/** Keeps the crash timestamp in a preferences file under [storagePath] (the files dir when null). */
class NativeCrashStore(context: Context, storagePath: String?) {
    val preferences: SharedPreferences =
        context.getSharedPreferences(File(storagePath ?: context.filesDir.path, "native_crash.xml"), Context.MODE_PRIVATE)
    val key = "native_crash_timestamp"

    /** Every timestamp recorded, in order. */
    val timestamps = ArrayList<Long>()

    fun recordTimestamp(timestamp: Long) { timestamps += timestamp }

    companion object { val lock = Any() }
}
