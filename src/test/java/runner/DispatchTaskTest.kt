/*
 * Covers DispatchTask, which picks its behavior from a trailing kind argument and applies it to
 * four positional arguments. Each test builds a task for one kind with fakes (a billing client
 * reached by reflection, an event scheduler, a suggested-event model, replay layout nodes, a
 * logcat process) and checks what they recorded after run(). CrashGuard flags a class whose task
 * threw, and later tasks of that class do nothing; the test that trips it clears the flags
 * afterwards.
 */
package runner

import android.app.Activity
import android.graphics.*
import android.os.Looper
import android.view.*
import android.webkit.*
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsOwner
import app.channel.MethodResult
import app.report.ReportCallback
import app.semantics.*
import androidx.fragment.app.K_2
import backendimpl.DefaultBackend
import callback.CompletionListener
import com.brimelio.internal.replay.RRPluginEvent
import common.*
import crashguard.CrashGuard
import app.appcore.AppInstance
import firebasecore.*
import iap.*
import io.flutter.embedding.engine.dart.DartMessenger
import java.lang.reflect.Proxy
import java.util.Calendar.MILLISECOND
import java.util.Calendar.YEAR
import java.util.GregorianCalendar
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref.BooleanRef
import logcat.*
import ml.ModelManager
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import com.revenuecat.purchases.hybridcommon.ui.*
import io.sentry.*
import io.sentry.android.core.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import pigeon.ConfigClient
import replay.*
import scheduler.*
import scheduling.ScheduleCallback
import sdk.SdkContext
import store.EventStore
import suggestedevents.*
import uiroot.ComposeRoot
import webview.bridge.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    // A getter, so each use returns the current test's application.
    private val context get() = RuntimeEnvironment.getApplication()

    // Dynamic proxy for any interface: equals is identity, hashCode is 0, every other method
    // returns null, enough for objects that are only passed along or compared.
    private inline fun <reified T> fake(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { p, m, a ->
        when (m.name) { "equals" -> p === a[0]; "hashCode" -> 0; else -> null }
    } as T

    // Collects each error reply as a list of code, message and details.
    class Recorder(delegate: MethodResult? = null) : MethodResult(delegate) {
        val errors = ArrayList<List<Any?>>()
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { errors += listOf(errorCode, errorMessage, errorDetails) }
    }

    // Listener and Client stand in for a billing client used by reflection: query records its
    // params and answers through the listener at once with 0.
    interface Listener { fun onResult(code: Any?) }
    class Client {
        val queries = ArrayList<Any?>()
        fun query(params: Any?, listener: Any) { queries += params; (listener as Listener).onResult(0) }
    }

    // This constructor reorders its arguments: the integer goes to second and the two strings to
    // third and fourth.
    @Test fun targetConstructor() {
        val target = object : messaging.MessageTarget {}
        val task = DispatchTask(target, "a", "b", 7, 12)
        assertEquals(listOf(target, 7, "a", "b", 12), listOf(task.first, task.second, task.third, task.fourth, task.kind))
    }

    // Kind 0 calls the media handler with the slot's number, the item and the listener.
    @Test fun mediaHandler() {
        val (seen, item, listener) = Triple(ArrayList<Any?>(), MediaItemRef("p"), object : CompletionListener {})
        DispatchTask(RequestSlot(3), MediaHandler { i, m, l -> seen.addAll(listOf(i, m, l)) }, item, listener, 0).run()
        assertEquals(listOf(3, item, listener), seen)
    }

    // Kind 1 initialises an app under the given name and completes the callback's task with it;
    // options without a key, and a second init under the same name, complete it exceptionally.
    @Test fun firebaseInitialisation() {
        val plugin = CorePlugin(context)
        fun init(options: CoreOptions) = ReportCallback().also { DispatchTask(plugin, options, "h1", it, 1).run() }.task
        assertTrue(init(CoreOptions(null, "app")).isCompletedExceptionally)
        // A failed init registers nothing.
        assertFalse("h1" in AppInstance.apps)
        val ok = init(CoreOptions("key", "app", authDomain = "a.test"))
        // The auth domain is remembered under the app name.
        assertEquals("a.test", CorePlugin.customAuthDomains["h1"])
        assertSame(AppInstance.apps["h1"], (ok.get() as CoreApp).app)
        assertTrue(init(CoreOptions("key", "app")).isCompletedExceptionally)
    }

    // Kinds 2 and 3 call query by reflection with params from the builder lambda; a product query
    // is skipped when the builder returns null, and each issued query runs the count callback.
    @Test fun skuAndProductQueries() {
        val client = Client()
        val (c, q, l) = Triple(Client::class.java, Client::class.java.getMethod("query", Any::class.java, Any::class.java), Listener::class.java)
        var done = 0
        val count = Runnable { done++ }
        // The builder's result becomes the query params, here "inapp[a]" from the type value and
        // the id list.
        val sku = SkuBillingWrapper(client, c, q, l) { t, ids -> "${t.value}$ids" }
        val skuQuery = DispatchTask(sku, count, ProductType.INAPP, arrayListOf("a"), 2)
        skuQuery.run()
        val product = ProductBillingWrapper(client, c, q, l) { t, ids -> if (ids.isEmpty()) null else t.value }
        DispatchTask(product, count, ProductType.SUBS, arrayListOf("b"), 3).run()
        DispatchTask(product, count, ProductType.SUBS, arrayListOf<String>(), 3).run()
        assertEquals(listOf<Any?>("inapp[a]", "subs"), client.queries)
        assertEquals(2, done)
        // A builder that throws marks SkuBillingWrapper as crashing.
        DispatchTask(SkuBillingWrapper(client, c, q, l) { _, _ -> error("no params") }, count, ProductType.INAPP, arrayListOf("a"), 2).run()
        assertTrue(CrashGuard.isCrashing(SkuBillingWrapper::class.java))
        // Once flagged, even the earlier working task issues no query.
        skuQuery.run()
        assertEquals(2, client.queries.size)
        // Clears the flag so other tests are unaffected.
        CrashGuard.flagged.clear()
    }

    // Kind 4 hands an event to the backend named by the route: an unknown name reports
    // IllegalArgumentException to the callback, a registered one decorates the event, persists it
    // with its route and reports null.
    @Test fun eventScheduling() {
        val (registry, store) = BackendRegistry() to EventStore()
        val scheduler = EventScheduler(registry, store)
        val (errors, route, event) = Triple(ArrayList<Exception?>(), EventRoute("cct"), EventPayload("e"))
        val task = DispatchTask(scheduler, route, ScheduleCallback { errors += it }, event, 4)
        task.run()
        assertEquals("Transport backend 'cct' is not registered", (errors.single() as IllegalArgumentException).message)
        val backend = DefaultBackend()
        registry.backends["cct"] = backend
        // The same task rerun after registration; the callback's second entry is null.
        task.run()
        assertNull(errors[1])
        assertEquals(listOf(event), backend.decorated)
        assertEquals(listOf(route to event), store.persisted)
    }

    // Kind 5 classifies a clicked view: the features and a lowercased text go to the model, the
    // label is saved under the path, and only purchase labels are cached under the button text.
    @Test fun suggestedEvents() {
        SdkContext.context = context
        // The only feature is the n field of the data.
        FeatureExtractor.rules = { _, data -> floatArrayOf(data.getInt("n").toFloat()) }
        val texts = ArrayList<String>()
        // The model receives the text array; its first entry decides the label.
        ModelManager.model = { _, _, t -> texts += t; arrayOf(if (t[0].endsWith("buy")) "purchase" else "other") }
        fun click(text: String, path: String) = DispatchTask(JSONObject("{\"n\":1}"), text, ViewEventProcessor("Home"), path, 5).run()
        click("Buy", "p1")
        click("Menu", "p2")
        // The text joins the app label and the "Home" screen name with the button text, all
        // lowercased.
        assertEquals(listOf("garvorix fitness | home, buy", "garvorix fitness | home, menu"), texts)
        assertEquals(mapOf("p1" to "purchase", "p2" to "other"), PredictionStore.saved)
        assertEquals(mapOf("Buy" to "purchase"), FeatureExtractor.cachedPredictions)
        // A throwing model is swallowed without flagging ViewEventProcessor.
        ModelManager.model = { _, _, _ -> throw IllegalStateException() }
        click("Buy", "p3")
        assertFalse(CrashGuard.isCrashing(ViewEventProcessor::class.java))
        // Reset so later tests see no model.
        ModelManager.model = null
    }

    // Request and HTTP errors are forwarded to Dart on the pigeon WebViewClient channels, in call
    // order, with the proxy, view, request and error or response as arguments.
    @Test fun webViewErrors() {
        val messenger = DartMessenger()
        val proxy = WebViewClientProxy(WebViewHost(ConfigClient(messenger, context), 0))
        val (view, request) = WebView(context) to fake<WebResourceRequest>()
        val error = object : WebResourceError() { override fun getErrorCode() = -2; override fun getDescription() = "" }
        val response = WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null)
        proxy.onReceivedError(view, request, error)
        proxy.onReceivedHttpError(view, request, response)
        val channel = "dev.flutter.pigeon.webview_flutter_android.WebViewClient."
        assertEquals(listOf(channel + "onReceivedRequestError" to listOf(proxy, view, request, error),
            channel + "onReceivedHttpError" to listOf(proxy, view, request, response)), messenger.sentToDart)
    }

    // Kinds 8 to 11: present a paywall, observe the outbox path, swap the window callback and run
    // the draw action, and count the latch down.
    @Test fun paywallAndSentrySteps() {
        val activity = K_2()
        val options = PresentPaywallOptions("pro")
        DispatchTask(activity, "key", options, options, 8).run()
        assertEquals(listOf(activity, "key", options, options), presentedPaywalls.last())
        val integration = EnvelopeFileObserverIntegration()
        DispatchTask(integration, object : IScopes {}, SentryOptions(), "/outbox", 9).run()
        assertEquals(listOf("/outbox"), integration.observedPaths)
        // A real window from a set-up activity, so the callback swap can be checked.
        val window = Robolectric.buildActivity(Activity::class.java).setup().get().window
        val callback = fake<Window.Callback>()
        var drawn = false
        DispatchTask(window, callback, Runnable { drawn = true }, BuildInfoProvider(), 10).run()
        // The draw action is posted to the main looper and runs only when it is drained.
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(callback, window.callback)
        assertTrue(drawn)
        val latch = CountDownLatch(1)
        DispatchTask(View(context), Canvas(), object : ILogger {}, latch, 11).run()
        // Kind 11 counts the latch down once.
        assertEquals(0, latch.count)
    }

    // Kind 12 sends an error reply with code, message and details; kind 13 sends one through the
    // given result's delegate with the integer as details; other kinds send code and message with
    // null details.
    @Test fun errorReplies() {
        val recorder = Recorder()
        val wrapper = Recorder(recorder)
        // Details arrive as the StringBuilder's string value.
        DispatchTask(recorder, "E1", "failed", StringBuilder("de").append("tails"), 12).run()
        // The reply lands in recorder, the wrapper's delegate, and not in wrapper itself.
        DispatchTask(wrapper, 13, "E2", "inner", 13).run()
        // Kind 99 is not handled specially and takes the default branch.
        DispatchTask(recorder, null, "E3", "other", 99).run()
        assertEquals(listOf(listOf("E1", "failed", "details"), listOf("E2", "inner", 13), listOf("E3", "other", null)), recorder.errors)
        assertTrue(wrapper.errors.isEmpty())
    }

    // A view that exposes a semantics owner, standing in for a Compose root.
    class Root(context: android.content.Context, override val semanticsOwner: SemanticsOwner) : View(context), ComposeRoot

    // Each node gets a 5-by-5 box starting at x = id * 10, with the given keys set to "v"; id 2
    // spans 20 to 25.
    private fun node(id: Int, parent: LayoutNode?, vararg keys: Any) =
        LayoutNode(id, TranslationConfig(keys.associateWith { "v" }.toMutableMap()), RectF(id * 10f, 0f, id * 10f + 5, 5f), parent)

    // Kind 14 walks a Compose root's nodes, adding a mask rect for text, editable text, content
    // description, mask-marked nodes and their children, except under exclude; the BooleanRef
    // reports success.
    @Test fun replayMasking() {
        val root = node(1, null)
        node(2, root, TranslationTextKeys.TEXT)
        node(3, root, TranslationTextKeys.EDITABLE_TEXT)
        node(4, root, TranslationTextKeys.CONTENT_DESCRIPTION)
        node(6, node(5, root, ReplayModifierKeys.mask))
        val excluded = node(7, root, ReplayModifierKeys.exclude, TranslationTextKeys.TEXT)
        val excludedChild = node(8, excluded, TranslationTextKeys.TEXT, ReplayModifierKeys.mask)
        val view = Root(context, SemanticsOwner(root))
        val session = ReplaySession()
        fun walk(v: View = view, masks: ArrayList<Any?> = ArrayList()) = BooleanRef().also { DispatchTask(v, session, masks, it, 14).run() }.element to masks
        val rects = listOf(2, 3, 4, 5, 6).map { Rect(it * 10, 0, it * 10 + 5, 5) }
        assertEquals(true to rects, walk())
        // The root is reported with the excluded node and its child.
        assertEquals(root to setOf<Any?>(excluded, excludedChild), MaskCollector.collected.last())
        // Exempting the root view drops node 4's content-description rect.
        session.exemptRoots += view.rootView
        assertEquals(true to rects - rects[2], walk())
        val throwing = object : ArrayList<Any?>() { override fun add(element: Any?): Boolean = error("full") }
        // A list that throws on add makes the walk report false.
        assertFalse(walk(masks = throwing).first)
        val plain = View(context)
        // A plain view is not a Compose root: false, no masks, and a log message naming it.
        assertEquals(false to emptyList<Any?>(), walk(plain))
        assertEquals("View is not a RootForTest: $plain", session.config.logger.messages.last())
    }

    // Kind 15 runs the command and parses its output as logcat lines: warnings and errors become
    // console events, while blank, info, debug and unparsable lines are skipped; once capture is
    // inactive, a rerun adds nothing.
    @Test fun logcatCapture() {
        val lines = listOf("01-02 03:04:05.678  100  200 W App : hi ", "", "I/BrimeLio(  1): own", "D/StrictMode(  1): x", "E/Tag(  12): boom", "garbage")
        // printf prints each argument on its own line, so the process output is exactly these
        // lines.
        val command = arrayListOf("printf", "%s\\n") + lines
        var active = true
        val capture = LogcatCapture({ active }, LogcatCapture.Config { 42L })
        val client = analytics.AnalyticsClient()
        DispatchTask(ArrayList(command), capture, LogcatParser(), client, 15).run()
        // The threadtime line has month, day and time but no year, so the current year is used.
        val time = GregorianCalendar().apply { set(get(YEAR), 0, 2, 3, 4, 5); set(MILLISECOND, 678) }.timeInMillis
        fun event(level: String, text: String, at: Long) = RRPluginEvent("rrweb/console@1", mapOf("level" to level, "payload" to listOf(text)), at)
        // Messages become "tag: text" with spaces trimmed; the brief-format line has no time and
        // gets the clock value 42.
        assertEquals(listOf(event("warn", "App: hi", time), event("error", "Tag: boom", 42L)), client.captured)
        // Capture stays marked running after the process ends.
        assertTrue(capture.running)
        active = false
        // After active turns false, a rerun adds no events.
        DispatchTask(ArrayList(command), capture, LogcatParser(), client, 15).run()
        assertEquals(2, client.captured.size)
    }
}
