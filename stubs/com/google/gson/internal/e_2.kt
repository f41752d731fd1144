// Stand-in for a shrunk holder class: Gson's preconditions helper, and the SDK's app-switch state.
package com.google.gson.internal

import android.content.SharedPreferences
import lifecycle.AppSwitchCallbacks

object e_2 {
    @JvmField var K = AppSwitchCallbacks()
    @JvmField var A = 0L
    @JvmField var C: SharedPreferences? = null

    fun <T> r(value: T?): T = value ?: throw NullPointerException()
}
