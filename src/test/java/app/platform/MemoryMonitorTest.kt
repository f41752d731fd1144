/*
 * Checks that MemoryMonitor tracks registered ids without duplicates and turns trim-memory and
 * low-memory callbacks into onMemoryWarning calls on a method channel. The test waits on the
 * monitor's executor, then idles the main looper, and expects every call to reach the fake Dart
 * side on the main thread with a level name, the trim level and a stats map.
 */
package app.platform

import android.content.ComponentCallbacks2.*
import android.os.Looper
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemoryMonitorTest {
    private val monitor = MemoryMonitor(RuntimeEnvironment.getApplication())

    @Test
    fun registerTracksIdsAndTrimLevelsReachListener() {
        // register and unregister return true only when they change the set, so repeating either
        // for id 7 gives false.
        assertEquals(listOf(true, false, true, false), listOf(monitor.register(7), monitor.register(7), monitor.unregister(7), monitor.unregister(7)))
        val dart = DartMessenger()
        val threads = HashSet<Thread>()
        dart.dartSide = { _, _ -> threads += Thread.currentThread(); null }
        monitor.listener = MethodChannel(dart, "memory")
        // Eight notifications, including the unknown level 42 and onLowMemory, produce seven
        // events.
        for (level in listOf(TRIM_MEMORY_RUNNING_MODERATE, TRIM_MEMORY_RUNNING_LOW, 42, TRIM_MEMORY_UI_HIDDEN,
            TRIM_MEMORY_BACKGROUND, TRIM_MEMORY_MODERATE, TRIM_MEMORY_COMPLETE)) monitor.onTrimMemory(level)
        monitor.onLowMemory()
        // Waiting on an empty task and then idling the main looper lets queued work reach the Dart
        // side before it is read.
        monitor.executor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
        val calls = dart.sentToDart.map { it.second as MethodCall }
        val events = calls.map { it.arguments as Map<*, *> }
        assertEquals(listOf("moderate", "low", "background", "background", "background", "background", "critical"), events.map { it["level"] })
        // The low event carries its raw trim level, and every call uses onMemoryWarning on the
        // main thread.
        assertEquals(listOf(TRIM_MEMORY_RUNNING_LOW, setOf("onMemoryWarning"), setOf(Looper.getMainLooper().thread)),
            listOf(events[1]["trimLevel"], calls.map { it.method }.toSet(), threads))
        val stats = events[0]["stats"] as Map<*, *>
        // The stats map must hold exactly these keys in this order.
        assertEquals(listOf("appUsedBytes", "availableBytes", "totalDeviceBytes", "isLowMemory", "javaHeapUsedBytes",
            "javaHeapMaxBytes", "threadCount"), stats.keys.toList())
    }
}
