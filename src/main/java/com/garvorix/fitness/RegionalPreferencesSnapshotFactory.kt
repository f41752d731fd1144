/*
 * Calls the handler's read method with a result whose success only captures the answer, then
 * returns whatever was captured.
 */
package com.garvorix.fitness

import app.channel.MethodResult
import app.platform.PlatformChannelHandler
import io.flutter.plugin.common.MethodCall

/** The regional preferences snapshot: the map PlatformChannelHandler kind 2 answers to `read`. */
class RegionalPreferencesSnapshotFactory(val activity: MainActivity) {
    fun currentSnapshot(): Any? {
        var snapshot: Any? = null
        PlatformChannelHandler(activity, 2).onMethodCall(MethodCall("read", null), object : MethodResult(null) {
            override fun success(result: Any?) {
                snapshot = result
            }
        })
        // Null unless the handler answered before onMethodCall returned, or answered with null.
        return snapshot
    }
}
