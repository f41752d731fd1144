/*
 * Drives MainActivity and the application under Robolectric, talking to the activity only through
 * the method channels registered on its Flutter engine's binary messenger. call() delivers one
 * method call and returns the reply captured synchronously, while sent() shows what the activity
 * pushed to Dart. Policy consent stored in shared preferences gates push registration and the
 * conversion channel; share and link intents store values that Dart later pulls once; system bar,
 * thermal, locale and store checks compare against window and platform state. Some work runs off
 * the main thread, so settle() waits for the background executor and then drains the main looper.
 */
package com.garvorix.fitness

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.PowerManager
import io.flutter.plugin.common.MethodCall
import me.pushy.sdk.Pushy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.util.Locale

/**
 * Prefix of the app-specific channel names; the memory, thermal and system bar channels use a
 * different one.
 */
const val P = "com.garvorix.fitness/"
const val LINK = "https://garvorix.com/plan/1"

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * The Robolectric application cast to the app's class, so onCreate and onTrimMemory can be
     * called by hand.
     */
    val app = RuntimeEnvironment.getApplication() as GarvorixApplication

    /**
     * Builds the activity with the given launch intent and moves it through setup; a plain MAIN
     * intent by default.
     */
    fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()

    /**
     * Successful replies arrive as one-element lists and errors as lists starting with the code;
     * "unanswered" remains only if the handler did not reply synchronously.
     */
    fun MainActivity.call(channel: String, method: String, args: Any? = null): Any? {
        var reply: Any? = "unanswered"
        flutterEngine!!.dartExecutor.binaryMessenger.deliver(channel, MethodCall(method, args)) { reply = it }
        return reply
    }

    /**
     * Messages the activity has sent to Dart, as channel and message pairs.
     */
    fun MainActivity.sent() = flutterEngine!!.dartExecutor.binaryMessenger.sentToDart

    /**
     * The empty task queues behind earlier background work, so get() returns only after that work
     * has finished; then the main looper runs whatever it posted.
     */
    fun MainActivity.settle() {
        backgroundExecutor.submit {}.get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * ACTION_SEND with the given MIME type and a file URI stream; a null file leaves the stream
     * extra null.
     */
    fun share(file: File?, type: String = "image/jpeg") =
        Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, file?.let(Uri::fromFile))

    fun image(text: String) = File.createTempFile("meal", ".jpg").apply { writeText(text) }

    /**
     * commit() writes synchronously, so the next onCreate or channel call reads the new version.
     */
    fun consent(version: Int) =
        app.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putInt("accepted_policy_version", version).commit()

    /**
     * Push registration follows the accepted policy version: version 2 leaves the device id null,
     * version 3 sets it to the id stored in no-backup files.
     */
    @Test
    fun startUp() {
        Pushy.deviceId = null
        consent(2)
        app.onCreate()
        assertNull(Pushy.deviceId)
        consent(3)
        app.onCreate()
        assertEquals(File(app.noBackupFilesDir, "pushy_installation_id").readText(), Pushy.deviceId)

        val activity = start().get()
        // Exactly these channels, and no others, are registered.
        val channels = listOf("meal_share", "shared_links", "ocean_engine_conversion", "regional_preferences",
            "distribution_profile", "store_listing", "privacy_consent").map { P + it } +
            listOf("garvorix/native_memory", "garvorix/thermal_state", "garvorix/system_bars")
        assertEquals(channels.toSet(), activity.flutterEngine!!.dartExecutor.binaryMessenger.handlers.keys)
        assertEquals("Garvorix Fitness", ReflectionHelpers.getField<ActivityManager.TaskDescription>(activity, "mTaskDescription").label)
        // A plain launch sets no initial route.
        assertEquals(null, activity.flutterEngine!!.initialRoute)
        // A VIEW intent for an owned link starts at "/" and ignores the route extra, while a MAIN
        // intent takes the extra.
        assertEquals("/", start(Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).putExtra("route", "/x")).get().flutterEngine!!.initialRoute)
        assertEquals("/x", start(Intent(Intent.ACTION_MAIN).putExtra("route", "/x")).get().flutterEngine!!.initialRoute)
        // With no route in the intent, the activity's io.flutter.InitialRoute meta-data supplies
        // it.
        val info = app.packageManager.getActivityInfo(activity.componentName, PackageManager.GET_META_DATA)
        info.metaData = Bundle().apply { putString("io.flutter.InitialRoute", "/home") }
        shadowOf(app.packageManager).addOrUpdateActivity(info)
        assertEquals("/home", start().get().flutterEngine!!.initialRoute)
    }

    /**
     * Accepting a valid policy version stores it, opens the conversion channel and registers push;
     * invalid versions are rejected, and declineAndExit finishes the activity.
     */
    @Test
    fun privacyConsent() {
        val activity = start().get()
        val c = P + "privacy_consent"
        assertEquals(listOf(0), activity.call(c, "getAcceptedPolicyVersion"))
        // The conversion channel answers false to any method until a policy is accepted.
        assertEquals(listOf(false), activity.call(P + "ocean_engine_conversion", "any"))
        // A missing argument and version 0 both give INVALID_POLICY_VERSION.
        for (args in listOf(null, mapOf("policyVersion" to 0))) {
            assertEquals("INVALID_POLICY_VERSION", (activity.call(c, "acceptPolicyVersion", args) as List<*>)[0])
        }
        Pushy.deviceId = null
        assertEquals(listOf(null), activity.call(c, "acceptPolicyVersion", mapOf("policyVersion" to 3)))
        assertEquals(File(app.noBackupFilesDir, "pushy_installation_id").readText(), Pushy.deviceId)
        assertEquals(listOf(3), activity.call(c, "getAcceptedPolicyVersion"))
        assertEquals(listOf(true), activity.call(P + "ocean_engine_conversion", "any"))
        Pushy.deviceId = null
        // applyPushyPolicy answers true, yet version 2 does not register; version 3 below does.
        assertEquals(listOf(true), activity.call(c, "applyPushyPolicy", mapOf("acceptedPolicyVersion" to 2)))
        assertNull(Pushy.deviceId)
        activity.call(c, "applyPushyPolicy", mapOf("acceptedPolicyVersion" to 3))
        assertEquals(File(app.noBackupFilesDir, "pushy_installation_id").readText(), Pushy.deviceId)
        assertEquals(listOf(null), activity.call(c, "declineAndExit"))
        assertTrue(activity.isFinishing)
    }

    /**
     * Shared images are copied under counter-numbered names, only the newest copy is kept, Dart
     * takes its path once, and text or stream-less shares do not count.
     */
    @Test
    fun mealShare() {
        val c = P + "meal_share"
        val controller = start(share(image("first")))
        val activity = controller.get()
        // Dart is told a share started right away, before the copy exists.
        assertEquals(listOf(c to "shareStarted"), activity.sent().map { it.first to (it.second as MethodCall).method })
        // The copy runs on the background executor, so settle before reading the path.
        activity.settle()
        assertEquals(listOf(true), activity.call(c, "isShareLaunch"))
        val path = (activity.call(c, "getSharedFilePath") as List<*>)[0] as String
        assertEquals("first", File(path).readText())
        // getSharedFilePath hands the path out once; the file itself stays.
        assertEquals(listOf(null), activity.call(c, "getSharedFilePath"))
        assertTrue(File(path).exists())

        // Each copy's name carries its share number, so the _2 file is the second share's copy,
        // deleted once the third arrives.
        controller.newIntent(share(image("second")))
        controller.newIntent(share(image("third")))
        activity.settle()
        val third = activity.sharedFilePath!!
        assertEquals("third", File(third).readText())
        assertFalse(File(third.replace("_3", "_2")).exists())
        // takePendingImage also returns the path once and then null.
        assertEquals(listOf(third), activity.call(c, "takePendingImage"))
        assertEquals(listOf(null), activity.call(c, "takePendingImage"))
        // isShareLaunch stays true after the path has been taken.
        assertEquals(listOf(true), activity.call(c, "isShareLaunch"))

        controller.newIntent(share(image("fourth")))
        activity.settle()
        val fourth = activity.sharedFilePath!!
        // clearSharedFile deletes the current copy and answers true.
        assertEquals(listOf(true), activity.call(c, "clearSharedFile"))
        assertFalse(File(fourth).exists())
        // A text share and a share with no stream are ignored, so the counter stays at the four
        // image shares.
        controller.newIntent(share(image("text"), "text/plain"))
        controller.newIntent(share(null))
        assertEquals(4, activity.shareCounter)
    }

    /**
     * A VIEW link on the owned host is kept across activity instances until read or cleared; other
     * hosts, very long URLs, restored state and history relaunches store nothing.
     */
    @Test
    fun ownedLinks() {
        val c = P + "shared_links"
        val first = start(Intent(Intent.ACTION_VIEW, Uri.parse(LINK)))
        // A second activity reads the link the first one received, so the stored link outlives
        // that activity.
        val restarted = start().get()
        val link = (restarted.call(c, "getInitialLink") as List<*>)[0] as Map<*, *>
        assertEquals(LINK, link["url"])
        // The entry carries only url, id and receivedAt.
        assertEquals(setOf("url", "id", "receivedAt"), link.keys)
        // Reading consumes the link.
        assertEquals(listOf(null), restarted.call(c, "getInitialLink"))

        first.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$LINK?n=2")))
        // clearInitialLink drops the newer link before anyone reads it.
        assertEquals(listOf(true), first.get().call(c, "clearInitialLink"))
        assertEquals(listOf(null), start().get().call(c, "getInitialLink"))
        // A different host and an owned URL with a query of 8192 characters are both dropped.
        val dropped = listOf("https://example.com/plan", LINK + "?q=" + "x".repeat(8192))
        for (url in dropped) first.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        assertEquals(listOf(null), first.get().call(c, "getInitialLink"))

        // Creating with a saved-state bundle is a restore, and the intent's link is not stored
        // again.
        val restored = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(LINK)))
            .create(Bundle()).get()
        assertEquals(listOf(null), restored.call(c, "getInitialLink"))
        // A relaunch from recent tasks carries this flag with the old intent, and the activity
        // does not store its link.
        val history = Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
        assertEquals(listOf(null), start(history).get().call(c, "getInitialLink"))
    }

    /**
     * After register, a memory trim reaches Dart on the native_memory channel; unregister with the
     * same monitor id answers true.
     */
    @Test
    fun memory() {
        val activity = start().get()
        assertTrue((activity.call("garvorix/native_memory", "register", mapOf("monitorId" to 1)) as List<*>)[0] is Boolean)
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        // The event leaves the callback thread, then comes back to the main looper for Dart.
        for (i in 1..100) {
            // Up to about two seconds: each pass drains the main looper and stops as soon as the
            // event has been sent.
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.sent().any { it.first == "garvorix/native_memory" }) break
            Thread.sleep(20)
        }
        assertTrue(activity.sent().any { it.first == "garvorix/native_memory" })
        assertEquals(listOf(true), activity.call("garvorix/native_memory", "unregister", mapOf("monitorId" to 1)))
    }

    /**
     * A thermal status change is pushed to Dart once and can also be read on demand, as the
     * numeric status plus a lowercase name.
     */
    @Test
    fun thermal() {
        val activity = start().get()
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        // The status listener's delivery is posted on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        val state = mapOf("status" to 3, "state" to "severe")
        assertEquals(listOf(state), activity.call("garvorix/thermal_state", "getCurrentState"))
        val call = activity.sent().single { it.first == "garvorix/thermal_state" }.second as MethodCall
        assertEquals(state, call.arguments)
    }

    /**
     * Colors are ARGB hex strings; a set changes only the bars it names, leaves the navigation bar
     * transparent when it is not given, restores theme colors on null or clear, and while paused
     * is deferred until resume.
     */
    @Test
    fun systemBars() {
        val controller = start()
        val window = controller.get().window
        // Theme colors captured before any call, to compare restores against.
        val themed = window.navigationBarColor
        val themedStatus = window.statusBarColor
        val c = "garvorix/system_bars"
        assertEquals(listOf(null), controller.get().call(c, "set", mapOf("statusBarColor" to "ff112233")))
        assertEquals(0xff112233.toInt(), window.statusBarColor)
        // A set without navigationBarColor makes the navigation bar transparent.
        assertEquals(Color.TRANSPARENT, window.navigationBarColor)
        // An unparsable status color together with a null navigation color: the navigation bar
        // returns to the theme color.
        controller.get().call(c, "set", mapOf("statusBarColor" to "zz", "navigationBarColor" to null))
        assertEquals(themed, window.navigationBarColor)
        controller.get().call(c, "set", mapOf("statusBarColor" to "ff445566"))
        // clear returns the status bar to the theme color.
        controller.get().call(c, "clear")
        assertEquals(themedStatus, window.statusBarColor)

        // While paused, the set is held as pending and not applied; resume applies it and clears
        // the pending flag.
        controller.pause()
        controller.get().call(c, "set", mapOf("navigationBarColor" to "ff778899"))
        assertTrue(controller.get().systemBarsHandler.isPending)
        assertEquals(themed, window.navigationBarColor)
        controller.resume()
        assertEquals(0xff778899.toInt(), window.navigationBarColor)
        assertFalse(controller.get().systemBarsHandler.isPending)
    }

    /**
     * Each read reflects Locale.getDefault() at that moment, including Unicode extension keywords.
     */
    @Test
    fun regionalPreferences() {
        val activity = start().get()
        val c = P + "regional_preferences"
        // The -u- keywords ask for Sunday as the first weekday and US measurement, overriding the
        // German defaults; index 0 is Sunday.
        Locale.setDefault(Locale.forLanguageTag("de-DE-u-fw-sun-ms-ussystem"))
        val snapshot = (activity.call(c, "getCurrentSnapshot") as List<*>)[0] as Map<*, *>
        // getCurrentSnapshot and read return the same map.
        assertEquals(listOf(snapshot), activity.call(c, "read"))
        assertEquals(listOf("de", "DE", "us", 0, ",", "."), listOf("languageCode", "countryCode", "measurementSystem",
            "firstDayOfWeekIndex", "decimalSeparator", "groupingSeparator").map(snapshot::get))
        assertEquals(setOf("MMMd", "yMMMd", "yMMMMd", "MMMEd", "MMMMEEEEd"), (snapshot["datePatterns"] as Map<*, *>).keys)
        Locale.setDefault(Locale.FRANCE)
        val france = (activity.call(c, "read") as List<*>)[0] as Map<*, *>
        // France has no ms keyword, so measurementSystem is null, and its week starts on Monday,
        // index 1.
        assertEquals(listOf(null, 1), listOf(france["measurementSystem"], france["firstDayOfWeekIndex"]))
        // Restores the default locale for later tests.
        Locale.setDefault(Locale.US)
    }

    /**
     * Distribution info is fixed for this build: sideload channel, trimmed device model and the
     * "china" flavor; an unknown method is answered with null.
     */
    @Test
    fun distributionProfile() {
        val activity = start().get()
        val c = P + "distribution_profile"
        assertEquals(listOf(mapOf("distributionChannel" to "sideload", "deviceModel" to Build.MODEL.trim())),
            activity.call(c, "getCurrentSnapshot"))
        assertEquals(listOf("china"), activity.call(c, "getDistributionFlavor"))
        assertEquals(null, activity.call(c, "unknown"))
    }

    /**
     * openStoreListing answers false when nothing handles market links, opens this package's
     * market details pinned to the installer when the installer handles them, and leaves the
     * package unset when it does not.
     */
    @Test
    fun storeListing() {
        val activity = start().get()
        val c = P + "store_listing"
        // checkActivities makes startActivity throw when nothing resolves the intent, so the false
        // reply reflects a missing handler.
        shadowOf(app).checkActivities(true)
        assertEquals(listOf(false), activity.call(c, "openStoreListing"))

        val store = ActivityInfo().apply { packageName = "com.store"; name = "com.store.Details" }
        shadowOf(app.packageManager).addOrUpdateActivity(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(android.content.ComponentName(store.packageName, store.name),
            android.content.IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("market"); addCategory(Intent.CATEGORY_DEFAULT) })
        // Sets com.store as the installer of this package.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.store", "com.store")
        assertEquals(listOf(true), activity.call(c, "openStoreListing"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals("market://details?id=com.garvorix.fitness", started.dataString)
        assertEquals("com.store", started.`package`)
        // An installer with no matching activity: the intent still opens, without a package.
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.gone", "com.gone")
        assertEquals(listOf(true), activity.call(c, "openStoreListing"))
        assertNull(shadowOf(app).nextStartedActivity.`package`)
    }
}
