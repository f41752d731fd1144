/*
 * Drives ActionRunnable, which dispatches on an integer action code to a target object, and checks
 * each target's observable effect under Robolectric. Every helper call builds a fresh runnable and
 * runs it directly on the test thread, so assertions can follow at once, except where a target
 * hands work to a future. The codes cover auth and deferred callbacks, content capture of
 * semantics text, camera and player events, carrier lookup, push token registration and a
 * countdown gate.
 */
package app.auth

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.autofill.AutofillId
import android.view.contentcapture.RecordingCaptureSession
import androidx.collection.MutableIntObjectMap
import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.semantics.SemanticsOwner
import app.activity.*
import app.analytics.PlayerDiagnostics
import app.appcore.*
import app.callbacks.ScheduledCallback
import app.camera.CameraSession
import app.capture.*
import app.channel.MethodResult
import app.concurrent.TrackedFuture
import app.contentcapture.SemanticsTracker
import app.installations.InstallationsClient
import app.interop.HolderCallback
import app.loader.*
import app.nodes.ViewTranslationNodeWrapper
import app.platform.AndroidSdkConfig
import app.playback.*
import app.semantics.*
import app.sync.CountdownGate
import app.text.TranslationValue
import app.tracking.*
import app.widgets.*
import com.google.firebase.messaging.FirebaseMessaging
import io.flutter.embedding.engine.FlutterJNI
import io.sentry.android.core.internal.modules.AssetsModulesLoader
import io.sentry.android.replay.*
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.logger.LoggerBatchProcessor
import io.sentry.metrics.MetricsBatchProcessor
import java.io.IOException
import java.util.concurrent.ExecutionException
import org.junit.Assert.*
import org.junit.Test
import androidx.compose.ui.node.LayoutNode
import android.graphics.RectF
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ActionRunnableTest {
    /**
     * run() is called directly rather than posted, so a failing action surfaces as an exception in
     * the test, which the pending-task and content-capture cases rely on.
     */
    private fun run(target: Any, action: Int) = ActionRunnable(target, action).run()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun callbackActionsReachTheirTargets() {
        val c = ArrayList<String>()
        run(AuthManager().apply { statusRequest = Runnable { c += "status" } }, 0)
        run(DeferredAction { c += "deferred" }, 2)
        run(HolderCallback { c += "h4" }, 4)
        run(HolderCallback { c += "h5" }, 5)
        run(MethodResult(object : MethodResult(null) { override fun notImplemented() { c += "notImplemented" } }), 21)
        run(ScheduledCallback { c += "scheduled" }, 22)
        val start = System.nanoTime()
        // Action 23 blocks for at least 750 ms before refreshing, and the nanoTime difference on
        // the next line measures that.
        run(DelayedRefresher { c += "refresh" }, 23)
        assertTrue(System.nanoTime() - start >= 750_000_000L)
        // Code 99 is not among the other codes used here, yet it still reaches the ObserverAction
        // callback.
        run(ObserverAction { c += "observer" }, 99)
        assertEquals(listOf("status", "deferred", "h4", "h5", "notImplemented", "scheduled", "refresh", "observer"), c)
        val jni = FlutterJNI().also { run(LoaderTask(LoaderState(it)), 3) }
        val view = io.flutter.plugin.platform.n_2().also { run(it, 6) }
        // The font-manager prefetch counter is 1 and the second target recorded one call, with
        // false.
        assertEquals(listOf(1, listOf(false)), listOf(jni.fontManagerPrefetches, view.calls))
        val sentry = listOf(AssetsModulesLoader(), ReplayIntegration(), RootViewsSpy(), PixelCopyStrategy(), LoggerBatchProcessor(), MetricsBatchProcessor())
        // The six targets map to codes 7 through 12 in list order, and each must report exactly
        // one step.
        sentry.forEachIndexed { i, target -> run(target, 7 + i) }
        assertEquals(List(6) { 1 }, sentry.map { it.javaClass.getMethod("getSteps").invoke(it) })
    }

    @Test
    fun pendingTaskRunsOnceAndStaysPendingWhenItThrows() {
        var runs = 0
        // The task throws only on its first run. The runner keeps it pending after that failure,
        // runs it again on the second call and then clears it, so the third call finds nothing and
        // runs stays at 2.
        val runner = PendingRunner().apply { pendingTask = Runnable { if (++runs == 1) throw IllegalStateException() } }
        assertThrows(IllegalStateException::class.java) { run(runner, 1) }
        assertNotNull(runner.pendingTask)
        run(runner, 1)
        run(runner, 1)
        assertEquals(2, runs)
        assertNull(runner.pendingTask)
    }

    private fun node(id: Int, text: String?, parent: TranslationNode? = null) = TranslationNode(
        LayoutNode(id, TranslationConfig().apply { if (text != null) props[TranslationTextKeys.TEXT] = listOf(TranslationValue(text)) }, RectF(), parent?.layoutNode), false)

    /**
     * Only the last argument, the project id, is set; a blank id and a real id drive two different
     * push-registration branches.
     */
    private fun options(projectId: String) = AppOptions(null, null, null, null, null, null, projectId)

    @Test
    fun contentCaptureSendsNewAndChangedTexts() {
        // Node 1 is a text-less root whose eight children, ids 2 to 9, each carry the text t
        // followed by their id.
        val root = node(1, null)
        val kids = (2..9).map { node(it, "t$it", root) }
        val nodes = MutableIntObjectMap<ViewTranslationNodeWrapper>()
        (kids + root).forEach { nodes[it.id] = ViewTranslationNodeWrapper(it) }
        val t = SemanticsTracker(AndroidComposeView(SemanticsOwner(root.layoutNode, nodes))).apply { checkingForChanges = true }
        // Without a capture session the check sends nothing and the checking flag stays set.
        run(t, 13)
        assertTrue(t.checkingForChanges)
        val s = RecordingCaptureSession()
        t.captureSession = CaptureSession(s, ContentCaptureIdCompat(AutofillId(7)))
        // Once a session is attached, each child is reported once as appeared and once with its
        // text, in no fixed order, and the flag is cleared.
        run(t, 13)
        assertEquals((2..9).flatMap { listOf("appeared $it t$it", "text $it t$it") }.toSet(), s.events.toSet())
        assertFalse(t.checkingForChanges)
        s.events.clear()
        // Node 2 gets new text, while node 3 is replaced by a node with the same text, so only
        // node 2 produces a text event.
        nodes[2] = ViewTranslationNodeWrapper(node(2, "new"))
        nodes[3] = ViewTranslationNodeWrapper(node(3, "t3"))
        t.checkingForChanges = true
        run(t, 13)
        assertEquals(listOf("text 2 new"), s.events)
        (nodes as MutableIntObjectMap<Any?>)[20] = null
        assertThrows(NullPointerException::class.java) { run(t.apply { checkingForChanges = true }, 13) }
        assertTrue(t.checkingForChanges)
        assertEquals("no value for specified key", com.google.android.gms.internal.auth.n_2.reports.last())
    }

    @Test
    fun cameraPlayerFutureAndPlaybackActions() {
        var started = false
        run(CameraSession { started = true }, 14)
        val d = PlayerDiagnostics()
        val events = ArrayList<Int>()
        d.listeners += PlayerDiagnostics.Listener { _, id, kind -> events += listOf(id, kind) }
        // The diagnostics target notifies each listener once with id 1028 and kind 3, and then
        // empties the listener list.
        run(d, 15)
        assertEquals(listOf(true, listOf(1028, 3), true), listOf(started, events, d.listeners.isEmpty()))
        // This future has already failed with an IOException before it is handed over, so one
        // ErrorReporter log carries it wrapped in an ExecutionException; the cancelled future on
        // the next line adds no log.
        run(TrackedFuture { throw IOException("disk") }.apply { run() }, 16)
        run(TrackedFuture { 1 }.apply { cancel(false) }, 16)
        val logs = ShadowLog.getLogsForTag("ErrorReporter")
        assertEquals(1, logs.size)
        assertTrue((logs[0].throwable as ExecutionException).cause is IOException)
        val col = AnalyticsCollector()
        // 299,999 ms is one below 300,000, so no flush is requested; at exactly 300,000 the
        // monitor requests a flush and resets the elapsed time to 0.
        val m = PlaybackMonitor(PlaybackMonitor.Holder(col)).apply { elapsedMs = 299_999L }
        run(m, 17)
        assertFalse(col.pendingFlush)
        run(m.apply { elapsedMs = 300_000L }, 17)
        assertEquals(listOf(true, 0L), listOf(col.pendingFlush, m.elapsedMs))
    }

    @Test
    fun carrierNameIsReadAndRefreshingReset() {
        val tel = shadowOf(context.getSystemService(TelephonyManager::class.java))
        val p = NetworkInfoProvider(context).apply { refreshing.set(true) }
        tel.setNetworkOperatorName("Carrier")
        // A non-empty operator name is stored and refreshing is cleared; an empty name stores null
        // instead.
        run(p, 18)
        assertEquals(listOf("Carrier", false), listOf(p.carrierName, p.refreshing.get()))
        tel.setNetworkOperatorName("")
        run(p, 18)
        assertNull(p.carrierName)
        // Here getSystemService throws a SecurityException, so the earlier name "Old" is kept and
        // refreshing is still cleared.
        val failing = NetworkInfoProvider(object : ContextWrapper(context) { override fun getSystemService(name: String) = throw SecurityException() })
        run(failing.apply { carrierName = "Old"; refreshing.set(true) }, 18)
        assertEquals(listOf("Old", false), listOf(failing.carrierName, failing.refreshing.get()))
    }

    @Test
    fun pushTokenRegistration() {
        val logs = ArrayList<String>()
        val reg = PushRegistrar(TrackingClient(AndroidSdkConfig { logs += it }))
        // ActionRunnable loaded again where Firebase Messaging is missing.
        val withoutMessaging = object : ClassLoader(javaClass.classLoader) {
            // Every messaging class fails to load, and ActionRunnable itself is defined again from
            // its class bytes so that it links against this loader and sees messaging as absent;
            // all other classes come from the parent.
            override fun loadClass(name: String, resolve: Boolean): Class<*> = when {
                name.startsWith("com.google.firebase.messaging.") -> throw ClassNotFoundException(name)
                name != "app.auth.ActionRunnable" -> super.loadClass(name, resolve)
                else -> parent.getResourceAsStream("app/auth/ActionRunnable.class")!!.readBytes().let { defineClass(name, it, 0, it.size) }
            }
        }
        (withoutMessaging.loadClass("app.auth.ActionRunnable").constructors[0].newInstance(reg, 19) as Runnable).run()
        // Messaging is present but no app is initialized yet, so registration only logs that fact.
        run(reg, 19)
        // A blank project id is accepted at initialization but counts as missing when registering.
        AppInstance.initialize(options(" "), context, "[DEFAULT]")
        run(reg, 19)
        // Each log line is cut at " on the" and at the first comma, so only its leading phrase is
        // compared.
        assertEquals(listOf("Firebase Messaging not found", "Firebase is not initialized", "Firebase project id is missing"),
            logs.map { it.substringBefore(" on the").substringBefore(",") })
        AppInstance.apps.clear()
        val app = AppInstance.initialize(options("proj"), context, "[DEFAULT]")
        // Registration requests a messaging token; completing the latest request stores that token
        // together with the app's project id.
        val fcm = FirebaseMessaging.getInstance().tokenRequests.apply { run(reg, 19) }
        fcm.last().complete("fcm")
        assertEquals(listOf("fcm", "proj"), listOf(reg.token, reg.projectId))
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putBoolean("firebase_messaging_installation_id_enabled", true) }
        // With the installation-id metadata flag on, registration asks the installations client
        // instead, so the token-request count stays at its earlier size and the installation id
        // becomes the token.
        val asked = fcm.size.also { run(reg, 19) }
        InstallationsClient.getInstance(app).idRequests.single().complete("fid")
        assertEquals("fid" to asked, reg.token to fcm.size)
        // An empty installation id is not stored; registration logs a skip message instead.
        InstallationsClient.getInstance(app).idRequests.apply { run(reg, 19) }.last().complete("")
        assertEquals("Firebase Installation ID is empty, skipping push token registration.", logs.last())
    }

    @Test
    fun countdownGateCompletesAtZeroOnly() {
        var done = 0
        val gate = CountdownGate(2) { done++ }
        // Each run counts down by one. The callback fires once when the count reaches 0, and a
        // further run leaves it at 0 without firing again.
        run(gate, 20)
        assertEquals(0, done)
        run(gate, 20)
        run(gate, 20)
        assertEquals(1 to 0L, done to gate.remaining)
        // A gate created at 0 records an IllegalStateException as its failure instead of running
        // the callback.
        val spent = CountdownGate(0) { done++ }.also { run(it, 20) }
        assertTrue(spent.failure is IllegalStateException)
        assertEquals(1, done)
    }
}
