package app.metadata

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

/** Reads the app's manifest entries. */
object ManifestReader {
    /** The application's manifest entry, with its meta-data. */
    @JvmStatic
    fun applicationInfo(context: Context): ApplicationInfo =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
}
