package app.platform

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Debug
import android.os.Handler
import android.os.Looper
import app.async.CallbackTask
import app.channel.MethodResult
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MemoryMonitor(val context: Context) : ComponentCallbacks2 {
    var listener: MethodChannel? = null

    val mainHandler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val monitorIds = LinkedHashSet<Long>()

    /** Adds a monitor id; false when it was already registered. */
    fun register(monitorId: Long): Boolean = synchronized(monitorIds) { monitorIds.add(monitorId) }

    /** Removes a monitor id; false when it was not registered. */
    fun unregister(monitorId: Long): Boolean = synchronized(monitorIds) { monitorIds.remove(monitorId) }

    /**
     * Collects the stats on the calling thread and answers them on the main handler (ids 1 and 3),
     * where the level and the stats go to the listener as `onMemoryWarning` (id 2).
     */
    fun sendMemoryPressureEvent(levelName: String, level: Int) = CallbackTask(1, this, object : MethodResult(null) {
        override fun success(result: Any?) =
            CallbackTask(2, this@MemoryMonitor, linkedMapOf("level" to levelName, "trimLevel" to level, "stats" to result)).run()
    }).run()

    /**
     * Collects process and device memory figures; `threadCount` is added only when
     * `/proc/self/task` can be listed.
     */
    fun collectMemoryStats():        LinkedHashMap<String, Any?> {
        val memInfo = Debug.MemoryInfo().also(Debug::getMemoryInfo)
        // totalPss is in kilobytes, so 150000 KB becomes 153600000 bytes.
        val appUsedBytes = memInfo.totalPss * 1024L

        val am =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val systemInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(systemInfo) // 读取系统内存信息

        val runtime = Runtime.getRuntime()
        val javaHeap = runtime.totalMemory() - runtime.freeMemory()

        val stats = linkedMapOf<String, Any?>(
            "appUsedBytes" to appUsedBytes,
            "availableBytes" to systemInfo.availMem,
            "totalDeviceBytes" to systemInfo.totalMem,
            "isLowMemory" to systemInfo.lowMemory,
            "javaHeapUsedBytes" to javaHeap,
            "javaHeapMaxBytes" to runtime.maxMemory(),
        )
        // 并添加线程数
        runCatching {
            // Each entry is one thread. If the directory cannot be listed, list() gives null and
            // the key stays absent.
            File("/proc/self/task").list()?.size
        }.getOrNull()?.let { stats["threadCount"] = it }
        return stats
    }

    override fun onConfigurationChanged(newConfig: Configuration) = Unit

    @Suppress("DEPRECATION")
    override fun onLowMemory() = onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)

    override fun onTrimMemory(level: Int) {
        // Hidden and background levels collapse to "background". Any unlisted level returns
        // without sending an event.
        val levelName = when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE -> "moderate"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW -> "low"
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> "critical"
            ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE ->
                "background"

            else -> return
        }
        // Event work leaves the callback thread. The single-thread executor runs events one at a
        // time in the order received.
        executor.execute { sendMemoryPressureEvent(levelName, level) }
    }
}
