// Stand-in for the SDK's app-switch state holder (shrunk name).
package com.google.gson.internal

import android.content.SharedPreferences
import lifecycle.AppSwitchCallbacks

object e_2 {
    @JvmField var K = AppSwitchCallbacks()
    @JvmField var A = 0L
    @JvmField var C: SharedPreferences? = null
}
