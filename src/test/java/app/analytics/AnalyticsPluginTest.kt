/*
 * Checks AnalyticsPlugin with a controllable clock and a single-thread executor: tracking is
 * blocked for a locked user or another process, setup records one timestamp, opt-out keeps the
 * earliest time, and a rejected dispatch is logged, not thrown.
 */
package app.analytics

import android.app.Application
import android.os.UserManager
import brimelio.BrimeLio
import config.BrimeLioConfig
import crash.NativeCrashStore
import java.util.concurrent.Executors
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AnalyticsPluginTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Read through wallClockMs, so tests change it to control recorded times.
     */
    private var now = 500L
    private val executor = Executors.newSingleThreadExecutor()
    private val plugin = AnalyticsPlugin(app, BrimeLioConfig(optOut = true), wallClockMs = { now }, consentExecutorFactory = { executor })
    private val store get() = plugin.executor as NativeCrashStore

    /**
     * Waits for an empty task, which on one thread runs after everything queued before it.
     */
    private fun settle() = executor.submit {}.get()

    @Test fun safeToTrack() {
        val users = shadowOf(app.getSystemService(UserManager::class.java))
        assertTrue(plugin.isSafeToTrack())
        users.setUserUnlocked(false)
        assertFalse(plugin.isSafeToTrack())
        users.setUserUnlocked(true)
        // A process name other than the package name counts as unsafe even with the user unlocked.
        app.applicationInfo.processName = app.packageName + ":other"
        assertFalse(plugin.isSafeToTrack())
    }

    @Test fun setupOptIn() {
        plugin.setup(BrimeLio())
        settle()
        assertEquals(listOf(500L), store.timestamps)
        assertFalse(store.preferences.contains(store.key))
    }

    @Test fun consentOptOutKeepsEarliest() {
        plugin.applyConsent(false)
        // A second plugin on the same executor, built with a default config.
        AnalyticsPlugin(app, BrimeLioConfig(), consentExecutorFactory = { executor }).applyConsent(true)
        settle()
        assertFalse(store.preferences.contains(store.key))
        plugin.applyConsent(true)
        now = 300L
        plugin.trackOptOut()
        now = 700L
        // The later opt-out at 700 leaves the stored 300 and adds no second timestamp.
        plugin.trackOptOut()
        settle()
        assertEquals(300L, store.preferences.getLong(store.key, 0L))
        assertEquals(listOf(300L), store.timestamps)
    }

    @Test fun unsafeDroppedRejectionHandled() {
        app.applicationInfo.processName = "other"
        plugin.setup(BrimeLio())
        settle()
        assertTrue(store.timestamps.isEmpty())
        app.applicationInfo.processName = app.packageName
        // After shutdown the executor rejects new tasks with RejectedExecutionException, which
        // trackOptOut must log instead of throwing.
        executor.shutdown()
        plugin.trackOptOut()
        val log = ShadowLog.getLogsForTag("BrimeLio").last().msg
        assertTrue(log, log.startsWith("Dispatching opt-out failed: java.util.concurrent.RejectedExecutionException"))
    }
}
