/*
 * Packs one deferred call into a Runnable: the constructor stores four untyped values plus an
 * integer kind, and run casts those values to the types that kind expects before doing the work.
 * The branches are independent of one another and cover media handling, app initialization
 * reported through a callback, reflective billing queries, event scheduling, suggested-event
 * prediction, WebView errors sent over Flutter message channels, several library helpers,
 * MethodResult errors, replay mask collection and streaming a logcat process into analytics. The
 * task holds no mutable state of its own, so a slot holding the wrong type only fails when run
 * performs its cast. Any kind outside 0 to 15 reports an error on first as a MethodResult.
 */
package runner

import analytics.AnalyticsClient
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.Window
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.fragment.app.K_2
import backendimpl.DefaultBackend
import callback.CompletionListener
import app.channel.MethodResult
import com.bumptech.glide.c_2
import com.google.android.gms.internal.play_billing.AppHelpers
import io.flutter.plugin.common.BasicMessageChannel
import com.brimelio.internal.replay.RRPluginEvent
import com.brimelio.internal.replay.capture
import com.revenuecat.purchases.hybridcommon.ui.PresentPaywallOptions
import com.revenuecat.purchases.hybridcommon.ui.a
import common.EventPayload
import common.EventRoute
import crashguard.CrashGuard
import dispatch.AppTask
import app.appcore.AppInstance
import app.appcore.AppOptions
import firebasecore.CoreApp
import firebasecore.CoreOptions
import firebasecore.CorePlugin
import iap.ListenerProxyHandler
import iap.ProductBillingWrapper
import iap.ProductType
import iap.ReflectionUtils
import iap.SkuBillingWrapper
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.sentry.ILogger
import io.sentry.IScopes
import io.sentry.SentryOptions
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.internal.util.FirstDrawDoneListener
import io.sentry.android.core.internal.util.ScreenshotUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.reflect.Proxy
import java.util.GregorianCalendar
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import logcat.LogcatCapture
import logcat.LogcatParser
import media.MediaSaver
import messaging.MessageTarget
import ml.ModelManager
import ml.ModelTask
import org.json.JSONObject
import preconditions.Checks
import replay.MaskCollector
import replay.ReplayModifierKeys
import replay.ReplaySession
import scheduler.EventScheduler
import scheduler.PersistTask
import scheduling.ScheduleCallback
import sdk.SdkContext
import store.EventStore
import suggestedevents.FeatureExtractor
import suggestedevents.PredictionStore
import suggestedevents.ViewEventProcessor
import taskutil.TaskAwait
import app.report.ReportCallback
import uiroot.ComposeRoot
import app.semantics.TranslationNode
import app.semantics.TranslationTextKeys
import util.TextUtils2
import webview.bridge.ReplyHandler
import webview.bridge.ResultMapper
import webview.bridge.WebViewClientProxy

// Runs one of several deferred calls, chosen by [kind], on the four values captured at construction.
class DispatchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int,
) : Runnable {

    /**
     * The parameter order differs from the field order. The fourth argument becomes the field
     * second, and the third and fourth strings land in third and fourth. For example, (t, "a",
     * "b", x, 12) stores first=t, second=x, third="a", fourth="b".
     */
    constructor(target: MessageTarget, third: String, fourth: String, second: Any?, kind: Int) :
        this(target, second, third, fourth, kind)

    /**
     * The suppression covers the casts to generic ArrayList types in kinds 2, 3, 14 and 15, whose
     * element types the runtime cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Every branch reads its inputs by casting the four fields, so whoever builds the task
        // fixes both the meaning and the type of each slot for that kind.
        when (kind) {
            0 -> {
                val slot = first as RequestSlot
                val handler = second as MediaHandler
                val item = third as MediaItemRef
                val listener = fourth as CompletionListener
                // Only the slot's index is passed on, not the slot itself.
                handler.handle(slot.index, item, listener)
            }
            // Validates options, builds AppOptions, initializes the app named by third, runs a
            // follow-up AppTask and reports the resulting CoreApp or the failure to callback.
            1 -> {
                val options = second as CoreOptions
                val callback = fourth as ReportCallback
                val plugin = first as CorePlugin
                val appOptions: AppOptions
                val authDomain: String?
                try {
                    val apiKey = options.apiKey
                    // If either check throws, the catch below reports it through callback.fail and
                    // returns, so no auth domain is recorded and no app is initialized.
                    Checks.requireNotEmpty(apiKey, "ApiKey must be set.")
                    val appId = options.appId
                    Checks.requireNotEmpty(appId, "ApplicationId must be set.")
                    appOptions = AppOptions(
                        appId,
                        apiKey,
                        options.databaseUrl,
                        options.trackingId,
                        options.messagingSenderId,
                        options.storageBucket,
                        options.projectId,
                    )
                    // Looper.prepare throws when the current thread already has a Looper; the
                    // empty catch lets such a thread carry on instead of failing the
                    // initialization.
                    try {
                        Looper.prepare()
                    } catch (e: Exception) {
                    }
                    authDomain = options.authDomain
                } catch (e: Exception) {
                    callback.fail(e)
                    return
                }
                // Read only after validation succeeds; the same name keys the custom auth domain
                // and names the initialized app.
                val appName = third as String
                try {
                    if (authDomain != null) {
                        // Recorded before initialization and only when options supplies a domain,
                        // so a null domain leaves any earlier entry for this name in place.
                        CorePlugin.customAuthDomains[appName] = authDomain
                    }
                    val app = AppInstance.initialize(appOptions, plugin.applicationContext, appName)
                    val completion = ReportCallback()
                    // The AppTask of kind 3 runs on the shared cached pool with a fresh
                    // ReportCallback, whose task is then handed to TaskAwait.await; an exception
                    // from the await or from the cast to CoreApp ends in callback.fail.
                    FlutterFirebasePlugin.cachedThreadPool.execute(AppTask(plugin, app, completion, 3))
                    callback.succeed(TaskAwait.await(completion.task) as CoreApp)
                } catch (e: Exception) {
                    callback.fail(e)
                }
            }
            // Queries billing details reflectively: a dynamic proxy implementing the wrapper's
            // listener interface is passed with the built arguments to queryMethod on the client.
            // The whole branch is skipped while CrashGuard reports the wrapper class as crashing,
            // and any Throwable is handed to CrashGuard for that class.
            2 -> {
                val wrapper = first as SkuBillingWrapper
                val completionHandler = second as Runnable
                val skuType = third as ProductType
                val skuIds = fourth as ArrayList<String>
                if (!CrashGuard.isCrashing(SkuBillingWrapper::class.java)) {
                    try {
                        // The proxy is created in the listener interface's own class loader, which
                        // must see that interface for newProxyInstance to succeed; its handler
                        // gets the wrapper and completionHandler.
                        val proxy = Proxy.newProxyInstance(
                            wrapper.listenerInterface.classLoader,
                            arrayOf(wrapper.listenerInterface),
                            ListenerProxyHandler(wrapper, completionHandler)
                        )
                        val arguments = wrapper.paramsBuilder.build(skuType, skuIds)
                        val clientClass = wrapper.clientClass
                        val queryMethod = wrapper.queryMethod
                        // client stays null when the instance guard is tripped or reading
                        // billingClient throws, and invokeMethod is still called with that null.
                        var client: Any? = null
                        if (!CrashGuard.isCrashing(wrapper)) {
                            try {
                                client = wrapper.billingClient
                            } catch (th: Throwable) {
                                CrashGuard.handle(th, wrapper)
                            }
                        }
                        ReflectionUtils.invokeMethod(clientClass, queryMethod, client, arguments, proxy)
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, SkuBillingWrapper::class.java)
                    }
                }
            }
            3 -> {
                // Same flow as kind 2, except that the handler gets completionHandler inside a
                // one-element array and a null result from buildParams skips the query.
                val wrapper = first as ProductBillingWrapper
                val completionHandler = second as Runnable
                val productType = third as ProductType
                val productIds = fourth as ArrayList<String>
                if (!CrashGuard.isCrashing(ProductBillingWrapper::class.java)) {
                    try {
                        val proxy = Proxy.newProxyInstance(
                            wrapper.listenerInterface.classLoader,
                            arrayOf(wrapper.listenerInterface),
                            ListenerProxyHandler(wrapper, arrayOf<Any?>(completionHandler))
                        )
                        val arguments = wrapper.buildParams(productType, productIds)
                        // With no arguments the query is never made, so nothing in this branch
                        // invokes the proxy.
                        if (arguments != null) {
                            val clientClass = wrapper.clientClass
                            val queryMethod = wrapper.queryMethod
                            var client: Any? = null
                            if (!CrashGuard.isCrashing(wrapper)) {
                                try {
                                    client = wrapper.billingClient
                                } catch (th: Throwable) {
                                    CrashGuard.handle(th, wrapper)
                                }
                            }
                            ReflectionUtils.invokeMethod(clientClass, queryMethod, client, arguments, proxy)
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, ProductBillingWrapper::class.java)
                    }
                }
            }
            // Looks up the route's backend by name; an unknown name sends IllegalArgumentException
            // to callback without storing anything. Otherwise the backend decorates the event and
            // a PersistTask for it runs through the store's guard. Any exception on the way,
            // including a failed cast to DefaultBackend or EventStore, is logged and passed to
            // callback.
            4 -> {
                val route = second as EventRoute
                val backendName = route.backendName
                val callback = third as ScheduleCallback
                val event = fourth as EventPayload
                val dispatcher = first as EventScheduler
                val logger = EventScheduler.LOGGER
                try {
                    val transportBackend = dispatcher.backendRegistry.lookup(backendName)
                    if (transportBackend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        callback.onScheduled(IllegalArgumentException(message))
                    } else {
                        val decorated = (transportBackend as DefaultBackend).decorate(event)
                        val guard = dispatcher.guard
                        val task = PersistTask(dispatcher, route, decorated, 0)
                        (guard as EventStore).runGuarded(task)
                        // callback gets null only after runGuarded returns, so a throw from it is
                        // reported as that exception rather than as success.
                        callback.onScheduled(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback.onScheduled(e)
                }
            }
            // Predicts an app event for a view: dense features come from the view JSON and the
            // lowercased app name, a text feature from the button text, screen name and app name,
            // and the model's first prediction is stored under pathId.
            5 -> {
                val viewData = first as JSONObject
                val buttonText = second as String
                val processor = third as ViewEventProcessor
                val pathId = fourth as String
                if (!CrashGuard.isCrashing(ViewEventProcessor::class.java)) {
                    try {
                        // The inner catch drops ordinary exceptions silently; only Throwables that
                        // are not Exceptions, such as Errors, reach CrashGuard.
                        try {
                            val appName = TextUtils2.appName(SdkContext.applicationContext())
                                .lowercase(Locale.getDefault())
                            val denseFeatures = FeatureExtractor.denseFeatures(appName, viewData)
                            val textFeature = FeatureExtractor.textFeature(buttonText, processor.screenName, appName)
                            // Without dense features nothing is predicted or stored.
                            if (denseFeatures != null) {
                                val predictions = ModelManager.predict(
                                    ModelTask.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(denseFeatures),
                                    arrayOf(textFeature),
                                )
                                if (predictions != null) {
                                    val prediction = predictions[0]
                                    PredictionStore.save(pathId, prediction)
                                    // Every prediction, "other" included, is saved for the path,
                                    // but only a different value is cached with the button text
                                    // and features.
                                    if (prediction != "other") {
                                        FeatureExtractor.cachePrediction(prediction, buttonText, denseFeatures)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }
                    } catch (th: Throwable) {
                        CrashGuard.handle(th, ViewEventProcessor::class.java)
                    }
                }
            }
            // Forwards a request error to the Dart side over a basic message channel on the
            // registrar's messenger and codec, sending proxy, view, request and error as one list;
            // the channel name must match the one the Dart side listens on, and the reply goes to
            // a ReplyHandler built around a fresh ResultMapper.
            6 -> {
                val resultMapper = ResultMapper(5)
                val clientProxy = first as WebViewClientProxy
                val host = clientProxy.api
                val webView = second as WebView
                val request = third as WebResourceRequest
                val error = fourth as WebResourceError
                val registrar = host.registrar
                val codec = registrar.codec()
                BasicMessageChannel(
                    registrar.messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                    codec,
                ).send(listOf(clientProxy, webView, request, error), ReplyHandler(resultMapper, 10))
            }
            // Same as kind 6 for HTTP error responses: the WebResourceResponse takes the error's
            // place in the list, the channel name differs, and ReplyHandler takes its arguments in
            // the other order.
            7 -> {
                val resultMapper = ResultMapper(5)
                val clientProxy = first as WebViewClientProxy
                val host = clientProxy.api
                val webView = second as WebView
                val request = third as WebResourceRequest
                val response = fourth as WebResourceResponse
                val registrar = host.registrar
                val codec = registrar.codec()
                BasicMessageChannel(
                    registrar.messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                    codec,
                ).send(listOf(clientProxy, webView, request, response), ReplyHandler(6, resultMapper))
            }
            // Casts the slots and passes them to a in field order, third before fourth.
            8 -> {
                val presentPaywallOptions = third as PresentPaywallOptions
                val presentPaywallOptions2 = fourth as PresentPaywallOptions
                val activity = first as K_2
                val identifier = second as String
                a(activity, identifier, presentPaywallOptions, presentPaywallOptions2)
            }
            // The four slots go unchanged, in field order, to the static call on the integration
            // class.
            9 -> {
                val envelopeFileObserverIntegration = first as EnvelopeFileObserverIntegration
                val iScopes = second as IScopes
                val sentryOptions = third as SentryOptions
                val directoryPath = fourth as String
                EnvelopeFileObserverIntegration.a(envelopeFileObserverIntegration, iScopes, sentryOptions, directoryPath)
            }
            10 -> {
                val window = first as Window
                val callback = second as Window.Callback
                val runnable = third as Runnable
                val buildInfoProvider = fourth as BuildInfoProvider
                FirstDrawDoneListener.b(window, callback, runnable, buildInfoProvider)
            }
            // All four slots go to ScreenshotUtils.a in field order; this branch does not touch
            // the latch itself.
            11 -> {
                val view = first as View
                val canvas = second as Canvas
                val logger = third as ILogger
                val latch = fourth as CountDownLatch
                ScreenshotUtils.a(view, canvas, logger, latch)
            }
            // Reports an error on first with the code from second, the message from third and the
            // builder's text as details.
            12 -> {
                MediaSaver.baseUri
                val details = (fourth as StringBuilder).toString()
                (first as MethodResult).error(second as String, third as String, details)
            }
            // Same argument mapping as the default branch, but the error goes to first's delegate,
            // which must itself be a MethodResult.
            13 -> {
                val delegate = (first as MethodResult).delegate as MethodResult
                val message = fourth as String
                val details = second
                delegate.error(third as String, message, details)
            }
            // Collects rectangles to hide in a session replay for a ComposeRoot view: semantics
            // nodes are gathered from the root, each is classified, and masks gets rectangles for
            // masked nodes, text nodes and non-exempt nodes with a content description. done
            // becomes true only when the whole pass finishes, so an early return or a caught
            // failure leaves it as it was.
            14 -> {
                val view = first as View
                val replaySession = second as ReplaySession
                val done = fourth as Ref.BooleanRef
                val masks = third as ArrayList<Any?>
                try {
                    // A view that is not a ComposeRoot, or whose semantics owner is null, is
                    // logged and skipped.
                    val root = if (view is ComposeRoot) view else null
                    val owner = root?.semanticsOwner
                    if (owner == null) {
                        replaySession.config.logger.log("View is not a RootForTest: $view")
                        return
                    }
                    val nodesById = LinkedHashMap<Int, TranslationNode>()
                    val rootNode = AppHelpers.semanticsNode(owner.rootLayout, true)
                    // When the root layout is deactivated c_2.l is not called and nodesById stays
                    // empty, so only MaskCollector.collect can add masks.
                    if (!rootNode.layoutNode.deactivated) {
                        c_2.l(nodesById, rootNode)
                    }
                    // Taken in the map's insertion order, so masks receives rectangles in that
                    // order.
                    val nodes = nodesById.values.toList()
                    val excludedLayouts = LinkedHashSet<Any?>()
                    for (node in nodes) {
                        val hasText = node.config().props.containsKey(TranslationTextKeys.TEXT)
                        val hasEditableText = node.config().props.containsKey(TranslationTextKeys.EDITABLE_TEXT)
                        node.config().props.containsKey(TranslationTextKeys.PASSWORD)
                        val hasContentDescription =
                            node.config().props.containsKey(TranslationTextKeys.CONTENT_DESCRIPTION)

                        // Masked when the node or any ancestor carries the mask key.
                        var masked = false
                        var current: TranslationNode? = node
                        while (current != null) {
                            if (ReplaySession.hasKey(current.config(), ReplayModifierKeys.mask)) {
                                masked = true
                                break
                            }
                            current = current.parent()
                        }

                        // Excluded when the node or any ancestor carries the exclude key.
                        var excluded = false
                        current = node
                        while (current != null) {
                            if (ReplaySession.hasKey(current.config(), ReplayModifierKeys.exclude)) {
                                excluded = true
                                break
                            }
                            current = current.parent()
                        }

                        // Exclusion wins over masking, and masking wins over the text and
                        // content-description checks; for example, a text node under an excluded
                        // ancestor adds no rectangle, and its layout node reaches MaskCollector as
                        // excluded.
                        if (excluded) {
                            excludedLayouts.add(node.layoutNode)
                            continue
                        }
                        if (masked) {
                            masks.add(ReplaySession.toRect(node.bounds()))
                            continue
                        }
                        // Text and editable text are always masked; a node with only a content
                        // description is masked unless replaySession exempts it against the root
                        // view.
                        if (hasText || hasEditableText) {
                            masks.add(ReplaySession.toRect(node.bounds()))
                        } else if (hasContentDescription) {
                            val rootView = view.rootView
                            if (!replaySession.isExempt(node, rootView)) {
                                masks.add(ReplaySession.toRect(node.bounds()))
                            }
                        }
                    }
                    // Runs after the loop so it gets every excluded layout, and appends to the
                    // same masks list; it starts from owner.rootNode's layout, not the rootLayout
                    // used above.
                    MaskCollector.collect(owner.rootNode().layoutNode, excludedLayouts, masks)
                    // Set only after collect returns; any throw above is caught, logged, and
                    // leaves done unchanged.
                    done.element = true
                } catch (e: Throwable) {
                    replaySession.config.logger.log(
                        "Session Replay findMaskableComposeWidgets (main thread) failed: $e"
                    )
                }
            }
            // Starts the command as a process and streams its standard output line by line into
            // the analytics client as console plugin events, while the capture's running flag
            // stays true.
            15 -> {
                val command = first as ArrayList<String>
                val logcat = second as LogcatCapture
                val parser = third as LogcatParser
                val client = fourth as AnalyticsClient
                // If the process cannot be started the branch returns without logging anything.
                val process = try {
                    Runtime.getRuntime().exec(command.toTypedArray())
                } catch (e: Throwable) {
                    return
                }
                try {
                    // Reads as UTF-8 with the default buffer size; use closes the reader on every
                    // exit from the block.
                    BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8), DEFAULT_BUFFER_SIZE).use { reader ->
                        logcat.running = true
                        var line: String? = null
                        do {
                            // A failure while handling one line is swallowed and reading goes on;
                            // if readLine throws, line keeps its previous value, so the loop
                            // continues unless no line had been read yet.
                            try {
                                line = reader.readLine()
                                val instance = logcat.brimeLio
                                // Lines are forwarded only while replay is active. Empty lines and
                                // lines containing "BrimeLio" or "StrictMode" are never sent.
                                if (instance != null && instance.isSessionReplayActive() &&
                                    !line.isNullOrEmpty() &&
                                    !line.contains("BrimeLio") &&
                                    !line.contains("StrictMode")
                                ) {
                                    val entry = parser.parse(line)
                                    if (entry != null) {
                                        val props = LinkedHashMap<String, Any>()
                                        // entry.level must be a String; a failed cast is caught by
                                        // the per-line catch and that line is dropped.
                                        props["level"] = entry.level as String
                                        val tag = (entry.tag as String?)?.trim() ?: ""
                                        val message = (entry.message as String?)?.trim() ?: ""
                                        // Tag and message are trimmed, with null becoming empty,
                                        // and joined; for example tag " Net " and message "ok "
                                        // give "Net: ok".
                                        props["payload"] = listOf("$tag: $message")
                                        val time = (entry.time as GregorianCalendar?)?.time
                                        // Falls back to the configured date provider when the
                                        // parsed entry has no time.
                                        val timestamp = time?.time ?: logcat.config.dateProvider.currentTimeMillis()
                                        listOf(RRPluginEvent("rrweb/console@1", props, timestamp)).capture(client)
                                    }
                                }
                            } catch (e: Throwable) {
                            }
                        } while (line != null && logcat.running)
                    }
                } catch (e: Throwable) {
                    // A failure outside the per-line catch, such as closing the reader, destroys
                    // the process and returns early.
                    process.destroy()
                    return
                }
                // Reached when the stream ends or running is cleared; the process is destroyed
                // either way.
                process.destroy()
            }
            else -> {
                // Any other kind reports an error on first: the code from third, the message from
                // fourth, and second passed untyped as details.
                val result = first as MethodResult
                val message = fourth as String
                val details = second
                result.error(third as String, message, details)
            }
        }
    }
}
