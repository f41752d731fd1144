// Stand-in for the SDKs' shared text helper.
package util

import android.content.Context
import android.util.Log

object TextUtils2 {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun appName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun log(tag: String, message: String, t: Throwable) { Log.e(tag, message, t) }
}
