// Stand-in for the SDKs' shared text helper.
package util

import android.content.Context

object TextUtils2 {
    @JvmStatic
    fun isNullOrEmpty(value: String?): Boolean = value.isNullOrEmpty()

    @JvmStatic
    fun appName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()
}
