// Stand-in for the Pushy push SDK: keeps the custom device id it is given.
package me.pushy.sdk

import android.content.Context

object Pushy {
    var deviceId: String? = null

    @JvmStatic
    fun setCustomDeviceId(id: String, context: Context) { deviceId = id }
}
