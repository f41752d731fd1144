/*
 * Exercises DispatchRunnable, a Runnable that switches on its kind to call into one of many
 * integrations with a target and up to two arguments. The run helper builds one and runs it
 * synchronously. The reply helper puts a ReportCallback into any null argument slot and returns
 * its task, so results and failures can be joined. Cases cover translation storage, push
 * subscription persistence, runner and Firebase plugin calls, billing queries behind a guard,
 * emoji font loading, web view and fragment effects, attribution, auth completion, replay and
 * scope observers, and generic task delivery.
 */
package app.dispatch

import android.content.Intent
import android.content.pm.*
import android.graphics.*
import android.net.Uri
import android.os.Bundle
import android.view.*
import android.view.translation.ViewTranslationResponse
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.*
import app.async.ViewTranslationHost
import app.auth.*
import app.billing.*
import app.billing.BillingProductType.*
import app.billing.BillingVersion.V5_PLUS
import app.commands.RunnerCallback
import app.crashlytics.CrashlyticsPlugin
import app.emoji.ExecutorHolder
import app.errors.*
import app.firebase.FirebaseAppInfo
import app.firebasecore.PigeonAppInfo
import app.guard.Guard
import app.purchases.PaymentCheck
import app.push.*
import app.report.ReportCallback
import app.runner.*
import app.util.EncryptUtils
import com.android.billingclient.api.*
import com.appsflyer.internal.*
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.h_2
import com.revenuecat.purchases.google.attribution.GoogleDeviceIdentifiersFetcher
import com.revenuecat.purchases.interfaces.Callback
import com.revenuecat.purchases.ui.revenuecatui.components.video.MediaPlayerThreadOwner
import com.revenuecat.purchases_flutter.PurchasesFlutterPlugin
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.*
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.sentry.*
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pigeon.ConfigClient
import webview.bridge.*

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val ctx = RuntimeEnvironment.getApplication()

    private fun run(kind: Int, target: Any?, argument: Any?, second: Any?) = DispatchRunnable(target, argument, second, kind).run()

    // The same callback fills whichever of argument and second is null, so kinds that expect the
    // callback in either slot can share this helper.
    private fun reply(kind: Int, target: Any?, argument: Any?, second: Any? = null) =
        ReportCallback().also { run(kind, target, argument ?: it, second ?: it) }.task

    // Returns the cause of the CompletionException that join throws, or null when the future
    // succeeded.
    private fun CompletableFuture<*>.failure() = runCatching { join() }.exceptionOrNull()?.cause

    @Test fun constructorsStoreTheirArguments() {
        // The kind-first constructor takes the second argument before the argument, as the printed
        // order t, a, s shows for both instances.
        val runs = listOf(DispatchRunnable(3, "t", "s", "a"), DispatchRunnable("t", "a", "s", 4))
        assertEquals("[3, t, a, s, 4, t, a, s]", "${runs.flatMap { listOf(it.kind, it.target, it.argument, it.secondArgument) }}")
    }

    @Test fun translationStoredAndRegistered() {
        val seen = ArrayList<Any?>()
        // On each notification the controller records the changed flag and a copy of the registry,
        // then clears the flag.
        val holder = ValueHolder(TranslationController { seen += it.changed to HashMap(it.registry.entries.items); it.changed = false })
        val key = FirstStorageKey(FirstStorageKey.Owner(holder))
        val view = View(ctx).apply { id = 7 }
        run(0, key, "a", ViewTranslationHost(view, mapOf()))
        val response = ViewTranslationResponse.Builder(view.autofillId).build()
        view.onViewTranslationResponse(response)
        // The first run stores "a" and notifies with an empty registry. After the view receives a
        // response, the second run stores "b" and reports a change, with the response under view
        // id 7.
        run(0, key, "b", ViewTranslationHost(view, mapOf()))
        assertEquals(listOf("b", false to mapOf<Int, Any>(), true to mapOf(7 to response)), listOf(holder.value) + seen)
    }

    @Test fun pushSubscriptionRewrittenAndReRegistered() {
        val file = File(ctx.cacheDir, "a/b/sub.json")
        var calls = 0
        // Each host starts with a subscription that has registration data and five attempts.
        fun host(f: File) = StorageEntryHost(PushConfig(), lazy { f }).apply { subscription = PushSubscription("app", "data"); attempts = 5 }
        val hosts = listOf(host(file), host(File(file, "x.json")))
        // A matching app id rewrites the subscription without registration data and resets
        // attempts to 1. The second host's path lies under the first host's file, so its write
        // fails and is logged under the Push tag.
        for (h in hosts) run(1, h, setOf("app"), { calls += 1 })
        // An app set without the subscription's app id still invokes the callback, which brings
        // calls to 3, but leaves the first host as it was.
        run(1, hosts[0], setOf("other"), { calls += 1 })
        assertEquals("{\"appId\":\"app\",\"registrationData\":null}", file.readText())
        assertTrue(ShadowLog.getLogsForTag("Push").any { it.msg.startsWith("Failed to persist push subscription") })
        assertEquals(listOf(null, 1, 1, 3), listOf(hosts[0].subscription!!.registrationData(), hosts[0].attempts, hosts[1].attempts, calls))
    }

    @Test fun runnerAndFirebase() {
        var seen: Any? = null
        val cb = object : RunnerCallback {}
        // Kind 2 passes the task's command and payload, plus the callback, to the runner.
        run(2, RunnerTask("sync", 42), TaskRunner { c, p, k -> seen = listOf(c, p, k) }, cb)
        assertEquals(listOf("sync", 42, cb), seen)
        val app = FirebaseAppInfo("[DEFAULT]", mapOf("apiKey" to "k"), false)
        FlutterFirebasePluginRegistry.constants[app] = mapOf("c" to 1)
        // Kind 3 turns the app info into a pigeon message and attaches the plugin constants
        // registered for that app, or an empty map when there are none.
        val info = reply(3, null, app).join() as PigeonAppInfo
        assertEquals("[[DEFAULT], {apiKey=k}, false, {c=1}]", "${listOf(info.name, info.options, info.dataCollectionEnabled, info.pluginConstants)}")
        val secondary = reply(3, null, FirebaseAppInfo("garvorix-secondary", mapOf("apiKey" to "k", "appId" to "a", "projectId" to "p"), true)).join() as PigeonAppInfo
        assertEquals("[garvorix-secondary, {apiKey=k, appId=a, projectId=p}, true, {}]", "${listOf(secondary.name, secondary.options, secondary.dataCollectionEnabled, secondary.pluginConstants)}")
        // A null name fails the reply with the nonnull-field error instead of throwing out of run.
        assertEquals("Nonnull field \"name\" is null.", reply(3, null, FirebaseAppInfo(null, mapOf(), true)).failure()!!.message)
        // The first app yields its collection flag, which is false, while the other app yields an
        // empty map.
        val flags = listOf(app, FirebaseAppInfo("other", mapOf(), true)).map { reply(4, CrashlyticsPlugin(), null, it).join() }
        assertEquals("[{isCrashlyticsCollectionEnabled=false}, {}]", "$flags")
        assertEquals(mapOf("isAutoInitEnabled" to false), reply(5, null, mapOf("enabled" to false)).join())
        // A missing or non-Boolean enabled value fails the reply.
        for (m in listOf(mapOf(), mapOf("enabled" to "yes"))) assertNotNull(reply(5, null, m).failure())
    }

    @Test fun billingQueriesGoThroughReflectionAndTheGuard() {
        val asked = ArrayList<Any>()
        val ref = Ref.ObjectRef<Any?>().apply { element = BillingClientHolder { t, l -> asked.add(listOf(t, l.version, l.kind)) } }
        run(6, ref, V5_PLUS, ctx)
        // Once the guard records a throwable for BillingFeatures, the second query is skipped, so
        // only one SUBS request with V5_PLUS and kind 1 is seen.
        Guard.handleThrowable(RuntimeException(), BillingFeatures::class.java)
        run(6, ref, V5_PLUS, ctx)
        assertEquals(listOf(listOf(SUBS, V5_PLUS, 1)), asked)
        var done = 0
        val client = BillingClient()
        run(8, BillingProxyV2(client), INAPP, Runnable { done++ })
        // no client: the query throws and the guard turns BillingProxy off
        for (c in listOf(client, null, client)) run(7, BillingProxy(c), SUBS, Runnable { done++ })
        assertTrue(Guard.isDisabled(BillingProxy::class.java))
        // done is 2 because the V2 proxy call and the first proxy call run their callbacks; the
        // null-client call throws into the guard, and the third call is skipped because
        // BillingProxy is now disabled.
        assertEquals(listOf("inapp", "subs", 2), listOf((client.queries[0] as QueryPurchaseHistoryParams).productType, client.queries[1], done))
    }

    @Test fun emojiFontLoadsOrFails() {
        val got = ArrayList<Any?>()
        val cb = object : EncryptUtils {
            override fun onLoaded(font: ByteBuffer) { got += font.remaining() }
            override fun onFailed(failure: Throwable?) { got += failure!!.message }
        }
        // With no font provider registered, loading fails with the unavailable message and the
        // executor is shut down.
        val first = Executors.newFixedThreadPool(1).also { run(10, ExecutorHolder(ctx), cb, it) }
        val info = ProviderInfo().apply { authority = "f"; applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM } }
        shadowOf(ctx.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = info })
        shadowOf(ctx.contentResolver).registerInputStream(Uri.parse("content://f/emojicompat-emoji-font"), "abc".byteInputStream())
        // A system provider that answers the load-font action lets the three-byte stream load, and
        // the executor terminates after delivering it.
        val second = Executors.newFixedThreadPool(1).also { run(10, ExecutorHolder(ctx), cb, it) }
        assertTrue(first.isShutdown && second.awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(listOf("EmojiCompat font provider not available on this device.", 3), got)
    }

    @Test fun webViewFragmentsAttributionMessagingAndRevenueCat() {
        val dart = DartMessenger()
        val client = WebViewClientProxy(WebViewHost(ConfigClient(dart, ctx), 0))
        val web = WebView(ctx)
        // Kind 9 sends a requestLoading message on the web view client channel, carrying the
        // client, the web view and a null request.
        run(9, client, web, null)
        assertEquals("dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading" to listOf(client, web, null), dart.sentToDart.removeAt(0))
        val op = e_2.Operation()
        val effect = e_2(e_2.Info(op))
        val shared = mapOf("hero" to web)
        val rect = Rect()
        run(11, FrameLayout(ctx), web, effect)
        run(12, E0("in"), E0("out"), l(true, shared))
        // Kind 13 fills the rect with the laid-out view's area, here 0, 0, 30, 20.
        run(13, null, View(ctx).apply { layout(0, 0, 30, 20) }, rect)
        assertEquals(listOf(listOf(effect), listOf("in", "out", true, shared, false), Rect(0, 0, 30, 20)), listOf(op.completed, s0_2.calls.last(), rect))
        val intent = Intent("open")
        val task = AFi1eSDK()
        // Each attribution target records the single argument it was given.
        val af = listOf(AFb1rSDK().also { run(14, it, ctx, intent) }.intents, AFd1iSDK().also { run(15, it, "m", null) }.reported,
            AFj1uSDK().also { run(16, it, task, null) }.tasks)
        assertEquals(listOf(listOf(intent), listOf("m" to null), listOf(task)), af)
        // The service records the intent and then throws. The exception propagates out of run, yet
        // the callback's task is already done.
        val service = object : h_2() { override fun handleIntent(intent: Intent?) { super.handleIntent(intent); error("") } }
        val cb = ReportCallback()
        assertThrows(IllegalStateException::class.java) { run(17, service, intent, cb) }
        assertEquals(listOf(intent), service.handled)
        assertTrue(cb.task.isDone)
        var answer: Any? = null
        // With an unset AtomicBoolean the payment check answers false.
        run(18, PaymentCheck(), AtomicBoolean(), Callback<Boolean> { answer = it })
        var ids: Any? = null
        run(19, GoogleDeviceIdentifiersFetcher().apply { identifiers["id"] = "a1" }, ctx, { m: Any? -> ids = m })
        val owner = MediaPlayerThreadOwner()
        val latch = CountDownLatch(1)
        // Kind 20 hands the surface to the media player owner and counts the latch down to 0.
        val surface = Surface(SurfaceTexture(0)).also { run(20, owner, it, latch) }
        run(21, PurchasesFlutterPlugin(MethodChannel(dart, "purchases")), "onCustomerInfo", 1)
        // The plugin sends exactly one method call over the channel, with the given name and
        // argument.
        val call = dart.sentToDart.single().second as MethodCall
        assertEquals(listOf(false, mapOf("id" to "a1"), surface, 0L, "onCustomerInfo", 1), listOf(answer, ids, owner.surface, latch.count, call.method, call.arguments))
    }

    @Test fun authCompletesTheRequest() {
        val done = ArrayList<Any?>()
        val rq = AuthRequest()
        val values = Bundle()
        val no = AuthException("no")
        // Each host fails handleValues only when given an exception, so both the success and the
        // error paths of kinds 22 and 23 run.
        fun host(fail: AuthException?) = object : AuthSessionHost, AuthSessionHostB {
            override fun handleValues(v: Bundle, r: AuthRequest) { fail?.let { throw it } }
            override fun complete(r: AuthRequest, v: Bundle?, f: AuthException?) { done += v to f }
            override fun onSuccess(v: Bundle, r: AuthRequest) { done += v }
            override fun onError(r: AuthRequest, type: String?, message: String?, code: String?) { done.add(listOf(type, message, code)) }
        }
        for (fail in listOf(null, no)) run(22, host(fail), rq, values)
        // Kind 22 completes with either the values or the thrown exception. Kind 23 reports
        // success, reports an auth service error as its type, message and code text, and reports a
        // plain exception by its message alone.
        for (fail in listOf(null, AuthServiceException(AuthError("OAuthException", "bad", 190)), no)) run(23, host(fail), rq, values)
        assertEquals(listOf(values to null, null to no, values, listOf("OAuthException", "bad", "190"), listOf(null, "no", null)), done)
    }

    @Test fun sentryReplayAndScope() {
        val strategy = PixelCopyStrategy()
        val node = ViewHierarchyNode()
        val view = View(ctx)
        val bitmaps = ArrayList<Bitmap>()
        run(24, strategy, node, view)
        run(25, strategy, view, bitmaps)
        var ran = false
        // Kind 26 runs the given runnable.
        run(26, Runnable { ran = true }, "Failed", SentryOptions())
        val cache = ReplayCache()
        // Kind 27 stores the recording in the cache under the list's file name.
        val recording = ReplayRecording().also { run(27, PersistableLinkedList<Any>("rrweb.json"), it, cache) }
        val observer = PersistingScopeObserver()
        val span = SpanContext().also { run(28, observer, it, null) }
        assertEquals(listOf(listOf(listOf(node, view), listOf(view, bitmaps)), true, recording, span),
            listOf(strategy.captured, ran, cache.segmentValues["rrweb.json"], observer.trace))
    }

    @Test fun otherKindsDeliverTheTaskResultOrFailure() {
        val task = Task<Any?>()
        val executor = Executors.newFixedThreadPool(1)
        // Any other kind calls the callable on the executor and delivers the returned task's
        // result once it completes; here the task completes only after the call, and the result
        // still reaches the reply.
        val delivered = reply(99, Callable { task }, executor)
        task.complete("r")
        val boom = IllegalStateException()
        // Kind -1 also takes the default path, and an exception from the callable fails the reply
        // with that same exception.
        val failed = reply(-1, Callable<Any> { throw boom }, executor)
        assertEquals(listOf("r", boom), listOf(delivered.get(5, TimeUnit.SECONDS), failed.failure()))
    }
}
