/*
 * Gates analytics work on the process and user state and runs tagged blocks on a lazily created
 * consent executor. Setup dispatches an opt-in block, and a granted consent can dispatch an
 * opt-out block. Each dispatch checks isSafeToTrack, then submits a DispatchTask stamped with the
 * wall-clock time and a FailureHandler for its tag; anything thrown while checking or submitting
 * goes to that same handler.
 */
package app.analytics

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.UserManager
import config.BrimeLioConfig
import app.dispatch2.SwitchFunction
import brimelio.BrimeLio
import brimelio.BrimeLioPlugin
import app.brimelio.support.DispatchFunction
import support.ExecutorFactory
import support.FailureHandler
import task.DispatchTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class AnalyticsPlugin(
    val context: Context,
    val config: BrimeLioConfig,
    executorFactory: () -> ExecutorService = ExecutorFactory(7),
    private val wallClockMs: () -> Long = ClockMillis.instance,
    consentExecutorFactory: () -> ExecutorService = ExecutorFactory(8),
) : BrimeLioPlugin {
    val executor by lazy(SwitchFunction(this, 21))

    /**
     * The factory runs only on the first dispatch that passes the safety check.
     */
    private val consentExecutor by lazy(consentExecutorFactory)

    // True only on API 31+, in the app's main process, unless the user is known to be locked.
    fun isSafeToTrack(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Falls back to the package name when no process name is set, so the check below
            // matches the default main process.
            val packageName = context.run { applicationInfo.processName ?: packageName }
            if (
                Application.getProcessName() == packageName &&
                context.getSystemService(Context.USER_SERVICE).let {
                    // A missing or non-UserManager service gives null, and null != false counts as
                    // unlocked.
                    it as? UserManager
                }?.isUserUnlocked != false
            ) {
                return true
            }
        }
        return false
    }

    override fun applyConsent(consent: Boolean) {
        // A refusal returns at once; only a granted consent reaches trackOptOut.
        if (!consent) {
            return
        }
        config.sessionReplay?.run {
            if (enabled) {
                owner.lifecycle
            }
        }
        trackOptOut()
    }

    override fun trackOptOut() {
        if (config.optOut) {
            dispatch("opt-out", DispatchFunction(4))
        }
    }

    override fun setup(brimeLio: BrimeLio) {
        dispatch("opt-in", DispatchFunction(3))
        if (!isSafeToTrack()) {
            return
        }
    }

    fun dispatch(tag: String, block: Function2<*, *, *>) {
        FailureHandler(6, this, tag).let { handler ->
            runCatching {
                // This non-local return leaves dispatch without submitting a task or calling the
                // handler.
                if (!isSafeToTrack()) return
                consentExecutor.submit(
                    DispatchTask(block, this, wallClockMs(), handler, 2),
                )
            }.onFailure { handler(it) }
        }
    }

    companion object {
        private val initializationInProgress = AtomicBoolean(false)
    }
}
