// Stand-in for FFmpegKit's config: keeps the log (e) and statistics (f) handlers it is given.
package com.arthenica.ffmpegkit

import ffmpegcallback.LogHandler
import ffmpegcallback.StatisticsHandler

object FFmpegKitConfig {
    var logHandler: LogHandler? = null
    var statisticsHandler: StatisticsHandler? = null

    @JvmStatic
    fun e(handler: LogHandler) { logHandler = handler }

    @JvmStatic
    fun f(handler: StatisticsHandler) { statisticsHandler = handler }
}
