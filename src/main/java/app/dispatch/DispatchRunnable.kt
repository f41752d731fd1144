/*
 * Holds a kind code and three untyped values, and when run is called executes the single branch
 * the code selects, casting the values to the types that branch needs. Most branches hand the
 * values to a static helper or a method on the target. The rest do their work inline: persisting
 * and re-registering a push subscription, building Firebase app, Crashlytics and messaging
 * replies, starting reflective billing queries, forwarding a web view request over a Flutter
 * message channel, loading an emoji font, and completing auth requests. Several branches report
 * their outcome through a callback held in one of the values, and catch failures so the callback
 * still hears of them.
 */
package app.dispatch

import app.async.ViewTranslationHost
import app.auth.AuthRequest
import app.auth.AuthSessionHost
import app.auth.AuthSessionHostB
import app.billing.BillingClientHolder
import app.billing.BillingFeatures
import app.billing.BillingHandler
import app.billing.BillingHandlerV2
import app.billing.BillingListener
import app.billing.BillingProductType
import app.billing.BillingProxy
import app.billing.BillingProxyV2
import iap.ReflectionUtils as BillingReflection
import app.billing.BillingVersion
import app.callbacks.CompletionCallback
import app.commands.RunnerCallback
import app.crashlytics.CrashlyticsPlugin
import app.emoji.ExecutorHolder
import app.errors.AuthException
import app.errors.AuthServiceException
import app.firebase.FirebaseAppInfo
import app.firebasecore.FirebaseAppPlugin
import app.firebasecore.PigeonAppInfo
import app.font.FontCallback
import app.font.FontMetadataLoader
import app.guard.Guard
import app.maps.ResultMap
import app.provider.FontProvider
import app.purchases.PaymentCheck
import app.push.PushSubscription
import app.push.StorageEntryHost
import app.push.SubscriptionTypeToken
import app.reply.ReportReply
import app.report.ReportCallback
import app.runner.RunnerTask
import app.runner.TaskRunner
import app.tasks.TaskUtils
import app.util.EncryptUtils
import webview.bridge.ReplyHandler
import webview.bridge.ResultMapper
import webview.bridge.WebViewClientProxy
import app.work.TaskSource
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.E0
import androidx.fragment.app.s0_2
import androidx.fragment.app.z0_2
import com.appsflyer.internal.AFb1rSDK
import com.appsflyer.internal.AFd1iSDK
import com.appsflyer.internal.AFi1eSDK
import com.appsflyer.internal.AFj1uSDK
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.revenuecat.purchases.`PurchasesOrchestrator$Companion$canMakePayments$2$1`
import com.revenuecat.purchases.google.attribution.GoogleDeviceIdentifiersFetcher
import com.revenuecat.purchases.interfaces.Callback
import com.revenuecat.purchases.ui.revenuecatui.components.video.MediaPlayerThreadOwner
import com.revenuecat.purchases_flutter.PurchasesFlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import io.sentry.IScope
import io.sentry.ReplayRecording
import io.sentry.SentryOptions
import io.sentry.SpanContext
import io.sentry.android.replay.ReplayCache
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.android.replay.util.ExecutorsKt
import io.sentry.android.replay.util.PersistableLinkedList
import io.sentry.android.replay.viewhierarchy.ViewHierarchyNode
import io.sentry.cache.PersistingScopeObserver
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.lang.reflect.Proxy
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets

/**
 * Runs one of several deferred actions, chosen by [kind], on the captured
 * [target], [argument] and [secondArgument].
 */
class DispatchRunnable : Runnable {
  /**
   * Selects the branch of run. Each value from 0 to 28 has its own case, and any other value,
   * negatives included, falls to the final else branch.
   */
  val kind: Int
  /**
   * In most branches this is the receiver or host object, and its expected type differs per kind.
   * Kinds 3, 5 and 13 never read it.
   */
  val target: Any?
  val secondArgument: Any?
  val argument: Any?

  constructor(kind: Int, target: Any?, secondArgument: Any?, argument: String?) {
    this.kind = kind
    this.target = target
    this.secondArgument = secondArgument
    this.argument = argument
  }

  /**
   * Takes the same values as the other constructor in a different order, with kind last. Unlike
   * the other constructor, which accepts only a String, it accepts any type for argument.
   */
  constructor(target: Any?, argument: Any?, secondArgument: Any?, kind: Int) {
    this.kind = kind
    this.target = target
    this.argument = argument
    this.secondArgument = secondArgument
  }

  /**
   * Every branch casts the captured values with as, so a value of the wrong type throws out of run
   * unless that cast sits inside a try. In kinds 3, 4 and 5 the casts run before the try, so such
   * a failure never reaches the callback.
   */
  override fun run() {
    when (kind) {
      0 -> {
        val owner = (target as FirstStorageKey).owner
        val value = argument as String?
        val holder = owner.holder as ValueHolder
        // The string is stored on the holder before the translation check, so it is set even when
        // no translation is recorded.
        holder.value = value
        val host = secondArgument as ViewTranslationHost
        val translationX = host.translation()
        val controller = holder.controller
        // Only a non-null translation is put into the registry under the host's id and marks the
        // controller changed.
        if (translationX != null) {
          val registry = controller.registry
          val id = host.id()
          val entries = registry.entries
          entries.items.put(id, translationX)
          controller.changed = true
        }
        // Runs on both paths, so a null translation still triggers a refresh with the new value.
        controller.refresh()
      }

      1 -> {
        val host = target as StorageEntryHost
        val appIds = argument as Set<String>
        val callback = secondArgument as CompletionCallback
        // The finally block calls the callback once however the branch ends, including when
        // nothing matches or registration throws.
        try {
          val currentStorage = host.currentSubscription()
          // Nothing happens unless there is a current subscription whose app id is in appIds. An
          // empty set therefore goes straight to the callback.
          if (currentStorage != null && appIds.contains(currentStorage.appId())) {
            // Only a subscription with registration data is copied and persisted. Without it, the
            // retry state is still reset and registration still runs.
            if (currentStorage.registrationData() != null) {
              val persisted = PushSubscription.copyOf(currentStorage, null)
              host.subscription = persisted
              // A null file skips writing to disk but keeps the copy already stored on host.
              val file = host.subscriptionFile.value as File?
              if (file != null) {
                try {
                  // Missing parent directories are created first. The stream replaces any earlier
                  // file content, and use closes it even if serialization throws.
                  file.parentFile?.mkdirs()
                  FileOutputStream(file).use { fileOutputStream ->
                    val eventSerializer = host.config.serializer()
                    val outputStreamWriter = OutputStreamWriter(fileOutputStream, Charsets.UTF_8)
                    val writer = BufferedWriter(outputStreamWriter, DEFAULT_BUFFER_SIZE)
                    eventSerializer.json.write(persisted, SubscriptionTypeToken().type, writer)
                    // The writer itself is never closed, so this flush is what moves its buffered
                    // characters into the stream before use closes it.
                    writer.flush()
                  }
                } catch (th: Throwable) {
                  // A write failure is only logged, and the reset and re-registration below still
                  // happen.
                  host.config.logger.log("Failed to persist push subscription: " + th + ".")
                }
              }
            }
            // Clears the attempt count, last attempt time and in-progress flag before
            // register(true) is called.
            host.attempts = 0
            host.lastAttemptTime = 0L
            host.inProgress = false
            val appId = currentStorage.appId()
            host.config.logger.log("Push app_id " + appId + " became registerable; re-registering.")
            host.register(true)
          }
        } finally {
          callback.invoke()
        }
      }

      2 -> {
        // Runs the task's command and payload on the runner held in argument, passing the callback
        // through unchanged.
        val task = target as RunnerTask
        val command = task.command
        val runner = argument
        val callback = secondArgument as RunnerCallback
        (runner as TaskRunner).execute(command, task.payload, callback)
      }

      3 -> {
        val appInfo = argument as FirebaseAppInfo
        val callback = secondArgument as ReportCallback
        // From here on, any exception goes to callback.error instead of leaving run, including the
        // two null checks below.
        try {
          appInfo.ensureActive()
          val name = appInfo.name
          appInfo.ensureActive()
          val optionsFromMap = FirebaseAppPlugin.toOptionsMessage(appInfo.options)
          val isEnabled = appInfo.isDataCollectionEnabled()
          // The plugin constants come from the registry lookup through TaskUtils.await. A null
          // result fails the reply below.
          val pluginConstants = TaskUtils.await(FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(appInfo)) as Map<String, Any>?
          val pigeonAppInfo = PigeonAppInfo()
          // The name is checked only after all the lookups above have run, so a null name still
          // costs those calls before the reply fails.
          if (name == null) {
            throw IllegalStateException("Nonnull field \"name\" is null.")
          }
          pigeonAppInfo.name = name
          pigeonAppInfo.options = optionsFromMap
          pigeonAppInfo.dataCollectionEnabled = isEnabled
          if (pluginConstants == null) {
            throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
          }
          pigeonAppInfo.pluginConstants = pluginConstants
          callback.success(pigeonAppInfo)
        } catch (e: Exception) {
          callback.error(e)
        }
      }

      4 -> {
        val callback = argument as ReportCallback
        val appInfo = secondArgument as FirebaseAppInfo
        val plugin = target as CrashlyticsPlugin
        try {
          val crashlyticsCollection = ResultMap()
          appInfo.ensureActive()
          // Only the app named [DEFAULT] gets the isCrashlyticsCollectionEnabled entry, which is
          // read for the default app. Any other app receives an empty map as success.
          if (appInfo.name.equals("[DEFAULT]")) {
            crashlyticsCollection.put("isCrashlyticsCollectionEnabled", CrashlyticsPlugin.isCollectionEnabled(plugin, FirebaseAppInfo.getDefault()))
          }
          callback.success(crashlyticsCollection)
        } catch (e: Exception) {
          callback.error(e)
        }
      }

      5 -> {
        val map = argument as Map<String, Any?>
        val callback = secondArgument as ReportCallback
        try {
          val messaging = FirebaseMessaging.c()
          val v = map["enabled"]
          // A missing enabled key throws here, and a non-Boolean value throws at the cast below.
          // Both are caught and sent to callback.error.
          Objects.requireNonNull(v)
          messaging.j(v as Boolean)
          val statusMap = ResultMap()
          // The reply holds a single isAutoInitEnabled entry, whose value is read after the j
          // call.
          statusMap.put("isAutoInitEnabled", messaging.e.d())
          callback.success(statusMap)
        } catch (e: Exception) {
          callback.error(e)
        }
      }

      6 -> {
        val clientRef = target as kotlin.jvm.internal.Ref.ObjectRef<*>
        val version = argument as BillingVersion
        val context = secondArgument as Context
        // The query is skipped entirely while Guard reports BillingFeatures disabled. A throw
        // during the query goes to Guard.handleThrowable rather than out of run.
        if (!Guard.isDisabled(BillingFeatures::class.java)) {
          try {
            (clientRef.element as BillingClientHolder).query(BillingProductType.SUBS, BillingListener(version, context, 1))
          } catch (th: Throwable) {
            Guard.handleThrowable(th, BillingFeatures::class.java)
          }
        }
      }

      7 -> {
        val proxy = target as BillingProxy
        val type = argument as BillingProductType
        val runnable = secondArgument as Runnable
        if (!Guard.isDisabled(BillingProxy::class.java)) {
          try {
            // Builds a dynamic proxy that implements the listener interface, so calls on it are
            // routed to BillingHandler together with the proxy, product type and runnable.
            val purchasesUpdatedListener = Proxy.newProxyInstance(proxy.listenerInterface.classLoader, arrayOf(proxy.listenerInterface),
              BillingHandler(proxy, type, runnable))
            val handlerClass = proxy.clientClass
            val query = proxy.queryMethod
            // Stays null if Guard has disabled the proxy itself or reading client throws. The
            // query is then invoked with a null receiver.
            var handlerField: Any? = null
            if (!Guard.isDisabled(proxy)) {
              try {
                handlerField = proxy.client
              } catch (th: Throwable) {
                Guard.handleThrowable(th, proxy)
              }
            }
            // Invokes the query reflectively with the type's value and the listener proxy. A throw
            // here or above is handled against BillingProxy's class.
            BillingReflection.invokeMethod(handlerClass, query, handlerField, type.value, purchasesUpdatedListener)
          } catch (th: Throwable) {
            Guard.handleThrowable(th, BillingProxy::class.java)
          }
        }
      }

      8 -> {
        val proxy = target as BillingProxyV2
        val type = argument as BillingProductType
        val runnable = secondArgument as Runnable
        if (!Guard.isDisabled(BillingProxyV2::class.java)) {
          try {
            val purchasesUpdatedListener = Proxy.newProxyInstance(proxy.listenerInterface.classLoader, arrayOf(proxy.listenerInterface),
              BillingHandlerV2(proxy, arrayOf<Any?>(type, runnable)))
            val handlerClass = proxy.clientClass
            val query = proxy.queryMethod
            var handlerField: Any? = null
            if (!Guard.isDisabled(proxy)) {
              try {
                handlerField = proxy.client
              } catch (th: Throwable) {
                Guard.handleThrowable(th, proxy)
              }
            }
            val builderClass = proxy.builderClass
            // Built in three steps: newBuilder on the params class, then setType with the type's
            // value, then build. If the proxy is disabled or any step throws, it stays null and
            // the query below still runs with null params.
            var billingResponse: Any? = null
            if (!Guard.isDisabled(proxy)) {
              try {
                val newBuilder = BillingReflection.invokeMethod(proxy.paramsClass, proxy.newBuilderMethod, null)
                val skuType = BillingReflection.invokeMethod(builderClass, proxy.setTypeMethod, newBuilder, type.value)
                billingResponse = BillingReflection.invokeMethod(builderClass, proxy.buildMethod, skuType)
              } catch (th: Throwable) {
                Guard.handleThrowable(th, proxy)
              }
            }
            BillingReflection.invokeMethod(handlerClass, query, handlerField, billingResponse, purchasesUpdatedListener)
          } catch (th: Throwable) {
            Guard.handleThrowable(th, BillingProxyV2::class.java)
          }
        }
      }

      9 -> {
        val callback = ResultMapper(5)
        // The message is the list [client proxy, web view, request]. View and request may be null
        // and are sent as they are.
        val args = arrayOfNulls<Any>(3)
        val pigeonInstance = target as WebViewClientProxy
        val hostApi = pigeonInstance.api
        args[0] = pigeonInstance
        val view = argument as WebView?
        args[1] = view
        val request = secondArgument as WebResourceRequest?
        args[2] = request
        val registrar = hostApi.registrar
        val instanceManager = registrar.codec()
        val channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading"
        // Each run creates a new channel on the registrar's messenger using the codec from
        // registrar.codec(). The reply is passed to ReplyHandler(0, callback).
        BasicMessageChannel(registrar.messenger, channelName, instanceManager)
          .send(args.asList(), ReplyHandler(0, callback))
      }

      10 -> {
        val controller = target as ExecutorHolder
        val callback = argument as EncryptUtils
        val executor = secondArgument as ThreadPoolExecutor
        try {
          val fontRequest = FontProvider.findFontRequest(controller.context)
          // A missing font request throws into the catch below, so the callback is told and the
          // executor is shut down.
          if (fontRequest == null) {
            throw RuntimeException("EmojiCompat font provider not available on this device.")
          }
          val loader = fontRequest.loader as FontMetadataLoader
          // The executor is assigned under the loader's lock before load is called, so it is
          // already set when loading starts.
          synchronized(loader.lock) {
            loader.executor = executor
          }
          fontRequest.loader.load(FontCallback(callback, executor))
        } catch (failure: Throwable) {
          // Any failure, including a throw from load, is reported to the callback first, and only
          // then is the pool shut down.
          callback.onFailed(failure)
          executor.shutdown()
        }
      }

      11 -> {
        val container = target as ViewGroup
        val fragmentContainer = secondArgument as androidx.fragment.app.e_2
        // Ends the transition of the given view on the container before the call on
        // fragmentContainer that follows.
        container.endViewTransition(argument as View?)
        fragmentContainer.c.a.c(fragmentContainer)
      }

      12 -> {
        val fragmentHost = secondArgument as androidx.fragment.app.l
        s0_2.a((target as E0).c, (argument as E0).c, fragmentHost.o, fragmentHost.n, false)
      }

      13 -> {
        val rect = secondArgument as Rect
        z0_2.g(argument as View?, rect)
      }

      14 -> {
        // Kinds 12 to 16 pass their values straight to static helpers. Kind 15 hands
        // secondArgument before argument, matching that helper's parameter order.
        AFb1rSDK.f(target as AFb1rSDK?, argument as Context?, secondArgument as Intent?)
      }

      15 -> {
        AFd1iSDK.a(target as AFd1iSDK?, secondArgument as Throwable?, argument as String?)
      }

      16 -> {
        AFj1uSDK.e(target as AFj1uSDK?, argument as AFi1eSDK?, secondArgument as Runnable?)
      }

      17 -> {
        val intent = argument as Intent?
        val callback = secondArgument as ReportCallback
        val service = target as com.google.firebase.messaging.h_2
        try {
          // The finally reports success with null even when handleIntent throws. In that case the
          // exception still leaves run after the callback.
          service.handleIntent(intent)
        } finally {
          callback.success(null)
        }
      }

      18 -> {
        val callback = secondArgument as Callback<Boolean>
        `PurchasesOrchestrator$Companion$canMakePayments$2$1`.b(target as PaymentCheck, argument as AtomicBoolean, callback)
      }

      19 -> {
        GoogleDeviceIdentifiersFetcher.a(target as GoogleDeviceIdentifiersFetcher, argument as Application, secondArgument as (Any?) -> Unit)
      }

      20 -> {
        val latch = secondArgument as CountDownLatch
        MediaPlayerThreadOwner.c(target as MediaPlayerThreadOwner, argument as Surface, latch)
      }

      21 -> {
        // secondArgument is passed uncast, so any type reaches the helper.
        PurchasesFlutterPlugin.b(target as PurchasesFlutterPlugin?, argument as String?, secondArgument)
      }

      22 -> {
        val host = target as AuthSessionHost
        val request = argument as AuthRequest
        val values = secondArgument as Bundle
        try {
          // On success, complete receives the values and a null error. On AuthException it
          // receives null values and the exception. An AuthException thrown by the first complete
          // call also lands in that catch.
          host.handleValues(values, request)
          host.complete(request, values, null)
        } catch (failure: AuthException) {
          host.complete(request, null, failure)
        }
      }

      23 -> {
        val host = target as AuthSessionHostB
        val request = argument as AuthRequest
        val extras = secondArgument as Bundle
        try {
          host.handleValues(extras, request)
          host.onSuccess(extras, request)
        } catch (serviceEx: AuthServiceException) {
          val errorEx = serviceEx.error
          host.onError(request, errorEx.errorType, errorEx.errorMessage(), errorEx.errorCode.toString())
        } catch (failureEx: AuthException) {
          host.onError(request, null, failureEx.message, null)
        }
      }

      24 -> {
        // Kinds 24 to 28 forward target, argument and secondArgument to static helpers, in the
        // order each helper takes them.
        PixelCopyStrategy.a(target as PixelCopyStrategy, argument as ViewHierarchyNode, secondArgument as View)
      }

      25 -> {
        val bitmaps = secondArgument as ArrayList<Bitmap>
        PixelCopyStrategy.c(target as PixelCopyStrategy, argument as View, bitmaps)
      }

      26 -> {
        val errorMsg = argument as String
        ExecutorsKt.a(target as Runnable, secondArgument as SentryOptions, errorMsg)
      }

      27 -> {
        val copy = argument as ReplayRecording
        val cache = secondArgument as ReplayCache
        PersistableLinkedList.b(target as PersistableLinkedList<*>, copy, cache)
      }

      28 -> {
        // All three casts allow null, so null values pass through to the helper.
        PersistingScopeObserver.b(target as PersistingScopeObserver?, argument as SpanContext?, secondArgument as IScope?)
      }

      else -> {
        // Any kind outside 0 to 28 lands here. The branch calls the source and attaches
        // ReportReply(callback, 2) to the returned task on the given executor. A throw from call
        // or from the Task cast goes to callback.error.
        val serviceClass = target as TaskSource
        val executor = argument as ExecutorService
        val callback = secondArgument as ReportCallback
        try {
          (serviceClass.call() as Task<Any?>).e(executor, ReportReply(callback, 2))
        } catch (e: Exception) {
          callback.error(e)
        }
      }
    }
  }
}
