/*
 * Hosts the Flutter UI and registers the method channels Dart uses for shared images, a pending
 * owned link, memory and thermal state, system bar colors, consent, and regional and distribution
 * snapshots. Incoming intents feed two of these channels. An image share is handed to a
 * SequentialFileImporter on a single-thread executor and announced on the meal-share channel.
 * Owned links are stored through DeepLinkStore so the link channel can hand each one out once.
 * Several channels pass unknown methods to PlatformChannelHandler, each with its own number.
 * Listeners that configureFlutterEngine registers on the application context are removed in
 * cleanUpFlutterEngine.
 */
package com.garvorix.fitness

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.Log
import app.platform.MemoryMonitor
import app.platform.PlatformChannelHandler
import channels.PlatformThermalStatusListener
import app.platform.DeepLinkStore
import com.google.android.gms.internal.play_billing.AppHelpers
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject
import share.SequentialFileImporter
import systembars.SystemBarsChannelHandler
import thermal.MessageHandler

class MainActivity : FlutterActivity() {
    var methodChannel: MethodChannel? = null
    /**
     * Path that Dart gets from getSharedFilePath; a new share or clearSharedFile deletes the file
     * it names before dropping it.
     */
    var sharedFilePath: String? = null
    /**
     * True from the start of a share until Dart fetches or clears the path.
     */
    var shareStarted = false
    /**
     * Each accepted share takes the next number, 1 for the first, and passes it to the importer.
     */
    var shareCounter = 0
    /**
     * A single thread, so imports run one after another in the order they arrive; it is shut down
     * in onDestroy.
     */
    val backgroundExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    // 100 MiB
    val maxShareBytes = 104857600L
    val systemBarsHandler = SystemBarsChannelHandler(this)
    val ownedLinkDelivery = DeepLinkStore()
    /**
     * Both are kept so cleanUpFlutterEngine can unregister what configureFlutterEngine registered
     * on the application context.
     */
    var memoryMonitor: MemoryMonitor? = null
    var thermalListener: PlatformThermalStatusListener? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        methodChannel = MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            SHARED_FILE_CHANNEL,
        ).also { channel ->
            channel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "getSharedFilePath" -> {
                        // Hands the path over and forgets it without deleting the file, so a
                        // second call returns null.
                        result.success(sharedFilePath)
                        sharedFilePath = null
                        shareStarted = false
                    }

                    "clearSharedFile" -> {
                        // Unlike getSharedFilePath, this also deletes the file; both branches end
                        // the in-progress flag.
                        sharedFilePath?.let { File(it).delete() }
                        sharedFilePath = null
                        shareStarted = false
                        result.success(true)
                    }

                    else -> PlatformChannelHandler(this, 1).onMethodCall(call, result)
                }
            }
        }

        val appContext = applicationContext
        val linkPreferences =
            appContext.getSharedPreferences(LINK_PREFERENCES_NAME, MODE_PRIVATE)
        // The link persisted in preferences is read only when the store holds none in memory. A
        // missing url or id throws inside runCatching and leaves pendingLink null, while
        // receivedAt may be absent.
        if (ownedLinkDelivery.pendingLink == null) {
            // A stored link that cannot be read is ignored.
            runCatching {
                val pending = linkPreferences.getString(PENDING_LINK_KEY, null)
                if (pending != null) {
                    val json = JSONObject(pending)
                    ownedLinkDelivery.pendingLink = mapOf(
                        "url" to json.getString("url"),
                        "id" to json.getString("id"),
                        "receivedAt" to json.optString("receivedAt"),
                    )
                }
            }
        }
        ownedLinkDelivery.listener =
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, SHARED_LINK_CHANNEL).also { channel ->
                channel.setMethodCallHandler { call, result ->
                    when (call.method) {
                        "getInitialLink" -> {
                            // The link is delivered at most once: right after it is returned, it
                            // is cleared from memory and from preferences, and commit writes
                            // synchronously.
                            result.success(ownedLinkDelivery.pendingLink)
                            ownedLinkDelivery.pendingLink = null
                            linkPreferences.edit().remove(PENDING_LINK_KEY).commit()
                        }

                        "clearInitialLink" -> {
                            ownedLinkDelivery.pendingLink = null
                            linkPreferences.edit().remove(PENDING_LINK_KEY).commit()
                            result.success(true)
                        }

                        else -> result.notImplemented()
                    }
                }
            }

        MemoryMonitor(appContext).also { monitor ->
            memoryMonitor = monitor
            monitor.listener = MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                MEMORY_CHANNEL,
            ).also { channel ->
                channel.setMethodCallHandler { call, result ->
                    val monitorId = call.argument<Number>("monitorId")?.toLong() ?: 0L
                    when (call.method) {
                        "register" -> result.success(monitor.register(monitorId))
                        "unregister" -> {
                            monitor.unregister(monitorId)
                            result.success(true)
                        }

                        else -> result.notImplemented()
                    }
                }
            }
            // Registered on the application context, which outlives the activity, so
            // cleanUpFlutterEngine must remove it.
            appContext.registerComponentCallbacks(monitor)
        }

        MessageHandler(appContext).also { handler ->
            handler.channel = MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                THERMAL_CHANNEL,
            ).also { channel ->
                channel.setMethodCallHandler { call, result ->
                    when (call.method) {
                        "getCurrentState" -> result.success(
                            handler.getCurrentState(),
                        )

                        else -> result.notImplemented()
                    }
                }
            }
            val pm = appContext.getSystemService(
                Context.POWER_SERVICE,
            ) as PowerManager
            // The listener is kept in thermalListener so that cleanUpFlutterEngine can pass the
            // same instance to removeThermalStatusListener.
            pm.addThermalStatusListener(
                PlatformThermalStatusListener(handler).also { thermalListener = it },
            )
        }

        systemBarsHandler.channel =
            MethodChannel(
                flutterEngine.dartExecutor.binaryMessenger,
                SYSTEM_BARS_CHANNEL,
            ).also { channel ->
                channel.setMethodCallHandler { call, result ->
                    when (call.method) {
                        "set" -> {
                            // Each color arrives as a hex string. An absent key means transparent,
                            // and a key with a null or non-hex value gives null. For example,
                            // "FF000000" parses to 4278190080, and toInt wraps that to -16777216,
                            // opaque black as an ARGB int.
                            val args = call.arguments<Map<*, *>>().orEmpty()
                            val status = if (args.containsKey("statusBarColor")) {
                                args["statusBarColor"]?.toString()?.toLongOrNull(16)?.toInt()
                            } else {
                                Color.TRANSPARENT
                            }
                            val navigation = if (args.containsKey("navigationBarColor")) {
                                args["navigationBarColor"]?.toString()?.toLongOrNull(16)?.toInt()
                            } else {
                                Color.TRANSPARENT
                            }
                            systemBarsHandler.set(status, navigation)
                            result.success(null)
                        }

                        "clear" -> {
                            systemBarsHandler.clear()
                            result.success(null)
                        }

                        else -> result.notImplemented()
                    }
                }
            }

        // Read on every call, so consent accepted later is seen without registering the channel
        // again.
        val hasConsent = {
            getSharedPreferences("privacy_consent", MODE_PRIVATE)
                .getInt("accepted_policy_version", 0) >= 3
        }
        // Answers every method on this channel with the consent flag, whatever the method name is.
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            OCEAN_ENGINE_CHANNEL,
        ).setMethodCallHandler { _, result ->
            result.success(hasConsent())
        }

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            REGIONAL_PREFS_CHANNEL,
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "getCurrentSnapshot" -> result.success(
                    RegionalPreferencesSnapshotFactory(this).currentSnapshot(),
                )

                else -> PlatformChannelHandler(this, 2).onMethodCall(call, result)
            }
        }

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            DISTRIBUTION_PROFILE_CHANNEL,
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "getCurrentSnapshot" -> result.success(
                    DistributionProfileSnapshot(
                        distributionChannel = if (BuildConfig.FLAVOR == "google") {
                            "google_play"
                        } else {
                            "sideload"
                        },
                        deviceModel = Build.MODEL.trim(),
                    ).toMap(),
                )

                else -> PlatformChannelHandler(this, 3).onMethodCall(call, result)
            }
        }

        // Every call on this channel goes straight to PlatformChannelHandler with 4.
        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            STORE_LISTING_CHANNEL,
        ).setMethodCallHandler(PlatformChannelHandler(this, 4))

        MethodChannel(
            flutterEngine.dartExecutor.binaryMessenger,
            PRIVACY_CONSENT_CHANNEL,
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "applyPushyPolicy" -> {
                    val acceptedPolicyVersion = call.argument<Int>(
                        "acceptedPolicyVersion",
                    ) ?: 0
                    // Same threshold as GarvorixApplication.onCreate and hasConsent. A missing
                    // version counts as 0 and sets nothing up.
                    if (acceptedPolicyVersion >= 3) {
                        (application as GarvorixApplication).ensurePushyDeviceId()
                    }
                    result.success(true)
                }
                else -> PlatformChannelHandler(this, 0).onMethodCall(call, result)
            }
        }
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        // Detaching the handler stops Dart calls from reaching this activity once its engine is
        // going away.
        systemBarsHandler.channel?.setMethodCallHandler(null)
        systemBarsHandler.channel = null
        // The monitor and the thermal listener are registered on the application, which outlives
        // this activity, so each engine's are released with it.
        memoryMonitor?.let(applicationContext::unregisterComponentCallbacks)
        thermalListener?.let {
            (applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .removeThermalStatusListener(it)
        }
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun getInitialRoute(): String? =
        when {
            AppHelpers.isOwnedLink(intent?.data) -> "/"
            intent.hasExtra("route") -> intent.getStringExtra("route")
            else -> try {
                packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
                    .metaData
                    ?.getString(FLUTTER_INITIAL_ROUTE_META_DATA_KEY)
            } catch (e: PackageManager.NameNotFoundException) {
                null
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A link is saved only on a fresh launch. It is skipped when the system restores saved
        // state, and when the app is relaunched from recents, where the old intent and its link
        // come back. It is saved before super.onCreate, which sets up the engine and its channels.
        val restoredFromSystem = savedInstanceState != null
        val launchedFromHistory =
            (intent?.flags ?: 0) and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY != 0
        if (!restoredFromSystem && !launchedFromHistory) {
            ownedLinkDelivery.saveLink(applicationContext, intent?.data)
        }
        super.onCreate(savedInstanceState)
        handleShareIntent(intent)
        val applicationLabel = applicationInfo.loadLabel(packageManager).toString()
        // From API 33 the label goes through the builder; older versions use the constructor that
        // takes the label.
        setTaskDescription(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ActivityManager.TaskDescription.Builder()
                    .setLabel(applicationLabel)
                    .build()
            } else {
                ActivityManager.TaskDescription(applicationLabel)
            },
        )
    }

    override fun setTaskDescription(taskDescription: ActivityManager.TaskDescription) {
        super.setTaskDescription(taskDescription)
    }

    override fun onNewIntent(intent: Intent) {
        // Every new intent's data goes to the store, unlike onCreate, which skips restored
        // launches and relaunches from recents.
        ownedLinkDelivery.saveLink(applicationContext, intent.data)
        super.onNewIntent(intent)
        setIntent(intent)
        handleShareIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        // Applies any bar colors the handler marks as pending, once the activity has fully
        // resumed.
        if (systemBarsHandler.isPending) systemBarsHandler.apply()
    }

    override fun onDestroy() {
        // shutdownNow interrupts a running import and drops any that are queued.
        backgroundExecutor.shutdownNow()
        super.onDestroy()
    }

    fun handleShareIntent(intent: Intent?) {
        // Only ACTION_SEND with an image/ MIME type is handled; other intents, including a missing
        // type, return at once.
        if (intent == null || intent.action != Intent.ACTION_SEND) return
        if (intent.type?.startsWith("image/") != true) return
        // The typed getParcelableExtra exists from API 33; older versions use the deprecated
        // untyped call.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        } ?: run {
            Log.w("MealShare", "share had no URI stream")
            return
        }
        // A new share first deletes the previous file and path, then tells Dart a share began,
        // then queues the import. Two shares in a row get ids 1 and 2, and the second runs only
        // after the first has finished.
        sharedFilePath?.let { File(it).delete() }
        sharedFilePath = null
        shareStarted = true
        val shareId = ++shareCounter
        methodChannel?.invokeMethod("shareStarted", null)
        backgroundExecutor.execute(SequentialFileImporter(this, uri, shareId))
    }

    private companion object {
        const val SHARED_FILE_CHANNEL = "com.garvorix.fitness/meal_share"
        const val SHARED_LINK_CHANNEL = "com.garvorix.fitness/shared_links"
        const val LINK_PREFERENCES_NAME = "owned_link_delivery"
        const val PENDING_LINK_KEY = "pending"
        const val MEMORY_CHANNEL = "garvorix/native_memory"
        const val FLUTTER_INITIAL_ROUTE_META_DATA_KEY = "io.flutter.InitialRoute"
        const val THERMAL_CHANNEL = "garvorix/thermal_state"
        const val SYSTEM_BARS_CHANNEL = "garvorix/system_bars"
        const val OCEAN_ENGINE_CHANNEL = "com.garvorix.fitness/ocean_engine_conversion"
        const val REGIONAL_PREFS_CHANNEL = "com.garvorix.fitness/regional_preferences"
        const val DISTRIBUTION_PROFILE_CHANNEL = "com.garvorix.fitness/distribution_profile"
        const val STORE_LISTING_CHANNEL = "com.garvorix.fitness/store_listing"
        const val PRIVACY_CONSENT_CHANNEL = "com.garvorix.fitness/privacy_consent"
    }
}
