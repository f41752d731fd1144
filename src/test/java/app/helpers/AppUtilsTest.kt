/*
 * Checks the static AppUtils helpers one area per test: ASCII case handling, link scanning,
 * throwable descriptions, emulator detection, JSON codec guards, Glide registry setup, video
 * thumbnails, upload features, download requests, staging uploads, one-time initialization and
 * some view, store and Compose helpers. The scan helper runs a Scanner over a string and returns
 * the boolean result together with where the scanner stopped, which is how the link tests check
 * exact end positions. Recorder and Reader are minimal kotlinx.serialization encoder and decoder
 * bases used to reach the JSON guards. Some helpers keep process-wide state, so tests reset it
 * before use or clear it afterwards.
 */
package app.helpers

import android.app.Activity
import android.graphics.*
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.bumptech.glide.*
import com.garvorix.fitness.MainActivity
import androidx.compose.foundation.e_2
import com.google.gson.internal.e_2 as AppSwitch
import graph.ResourceParcel
import io.flutter.plugin.common.MethodChannel
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.builtins.*
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractDecoder
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.json.*
import kotlinx.serialization.modules.EmptySerializersModule
import launch.LaunchEventTask
import manifest.*
import markdown.Scanner
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.*
import org.robolectric.shadows.util.DataSource
import ui.Modifiers
import upload.UploadApi
import java.util.concurrent.TimeUnit.MILLISECONDS

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    /**
     * A getter, so each use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    private fun scan(text: String, f: (Scanner) -> Boolean) = Scanner(text).let { f(it) to it.index }

    @Test
    fun asciiHelpers() {
        // assertSame proves toLowerAscii returns the very input when nothing changes; À is outside
        // ASCII and is left alone in both directions.
        assertSame("ab-é", AppUtils.toLowerAscii("ab-é"))
        assertEquals("aÀb-z", AppUtils.toLowerAscii("AÀb-Z"))
        assertEquals("AÀB-Z", AppUtils.toUpperAscii("aÀB-z"))
        assertTrue(AppUtils.equalsIgnoreCaseAscii("aB-1", "Ab-1"))
        // '@' and '`' are not letters and must not count as a case pair; strings of different
        // length never match.
        assertFalse(AppUtils.equalsIgnoreCaseAscii("@", "`"))
        assertFalse(AppUtils.equalsIgnoreCaseAscii("a", "ab"))
    }

    @Test
    fun scanLinks() {
        val d = AppUtils::scanLinkDestination
        // In angle-bracket form the escaped > is skipped and the scan ends at 6, just past the
        // closing bracket.
        assertEquals(true to 6, scan("<a\\>b> x", d))
        // A line break inside angle brackets fails the scan at index 2, where the break is.
        assertEquals(false to 2, scan("<a\nb>", d))
        // In bare form balanced parentheses and an escaped ) are consumed, and the scan stops at
        // the space at index 6.
        assertEquals(true to 6, scan("a(b)\\) x", d))
        // An unmatched ) ends a bare destination successfully at its own index, 3, without
        // consuming it.
        assertEquals(true to 3, scan("a\\b)", d))
        // A control character ends the destination at index 2, and a leading space gives a failed
        // scan at 0.
        assertEquals(true to 2, scan("ab\u0001", d))
        assertEquals(false to 0, scan(" a", d))
        // More than 32 nested open parentheses makes the scan fail.
        assertTrue(scan("(".repeat(32), d).first)
        assertFalse(scan("(".repeat(33), d).first)

        // A label ends at the unescaped ] at index 4 and fails on an unescaped [ at index 1.
        assertEquals(true to 4, scan("a\\]b]", AppUtils::scanLinkLabel))
        assertEquals(false to 1, scan("a[b]", AppUtils::scanLinkLabel))
        // A title ends at the given closing character, here the quote at index 4, skipping the
        // escaped one.
        assertEquals(true to 4, scan("a\\\"b\"") { AppUtils.scanLinkTitle(it, '"') })
        // With a quote as closer an opening parenthesis is plain text, but with ) as closer it
        // fails the scan at index 1.
        assertEquals(true to 2, scan("a(\"") { AppUtils.scanLinkTitle(it, '"') })
        assertEquals(false to 1, scan("a(b)") { AppUtils.scanLinkTitle(it, ')') })
    }

    @Test
    fun describeJsonEmulatorAndFont() {
        val t = IllegalStateException("boom")
        val one = AppUtils.describeThrowable(t)
        // describeThrowable yields toString, the simple class name, then a cause and stack trace
        // string; describeThrowableList gives the same three with the first two swapped.
        assertEquals(listOf(t.toString(), "IllegalStateException"), one.take(2))
        assertTrue(one[2].startsWith("Cause: null, Stacktrace: java.lang"))
        assertEquals(listOf("IllegalStateException", t.toString(), one[2]), AppUtils.describeThrowableList(t))
        // init must be a millisecond timestamp within a minute of now.
        assertEquals(System.currentTimeMillis().toDouble(), JSONObject(AppUtils.createE2eJson()).getLong("init").toDouble(), 60000.0)
        assertFalse(AppUtils.isEmulator())
        // Shadow build values stay set within this test, so generic_x86 is checked with the
        // generic brand still in place; the brand alone is not enough.
        ShadowBuild.setBrand("generic")
        assertFalse(AppUtils.isEmulator())
        ShadowBuild.setDevice("generic_x86")
        assertTrue(AppUtils.isEmulator())
        val font = AppUtils.font(7, font.FontWeight(700), 1)
        // A font built without variation settings carries an empty settings list.
        assertEquals(listOf(7, 700, 1, 0), listOf(font.resId, font.weight.weight, font.style, font.variationSettings.settings.size))
    }

    /**
     * Records encoded values, and the string "null" for encodeNull, so the test can tell which
     * path the encoder took.
     */
    open class Recorder(val calls: ArrayList<Any?> = ArrayList()) : AbstractEncoder() {
        override val serializersModule = EmptySerializersModule()
        override fun <T> encodeSerializableValue(serializer: SerializationStrategy<T>, value: T) { calls.add(value) }
        override fun encodeNull() { calls.add("null") }
    }

    /**
     * Answers element index 0 for every descriptor and is not a JsonDecoder, which is what the
     * guard test needs.
     */
    open class Reader : AbstractDecoder() {
        override val serializersModule = EmptySerializersModule()
        override fun decodeElementIndex(descriptor: SerialDescriptor) = 0
    }

    @Test @OptIn(SealedSerializationApi::class)
    fun jsonCodecsAndNullableValues() {
        AppUtils.requireJsonEncoder(object : JsonEncoder, Recorder() { override val json = Json; override fun encodeJsonElement(element: JsonElement) {} })
        // A plain encoder fails with an IllegalStateException naming the expected JsonEncoder
        // type.
        assertTrue(assertThrows(IllegalStateException::class.java) { AppUtils.requireJsonEncoder(Recorder()) }.message!!.contains("Expected Encoder to be JsonEncoder"))
        AppUtils.requireJsonDecoder(object : JsonDecoder, Reader() { override val json = Json; override fun decodeJsonElement() = JsonNull })
        assertThrows(IllegalStateException::class.java) { AppUtils.requireJsonDecoder(Reader()) }
        val enc = Recorder()
        // The unchecked cast lets both serializers be given a null value.
        for (serializer in listOf(String.serializer().nullable, String.serializer())) AppUtils.encodeNullableValue(enc, serializer as SerializationStrategy<String?>, null)
        // With the nullable serializer the null reaches encodeSerializableValue; with the non-null
        // one encodeNull is called.
        assertEquals(listOf(null, "null"), enc.calls)
    }

    /**
     * Builds a Glide instance with the given experiment flags and runs configureGlideRegistry on
     * it, returning the filled registry.
     */
    private fun registry(flags: Map<Class<*>, Any> = emptyMap(), modules: ArrayList<*> = ArrayList<Any>()) =
        AppUtils.configureGlideRegistry(Glide(GlideContext(app, GlideExperiments(flags)), "pool", "arrays"), modules)

    /**
     * Maps each entry to a simple class name, using a Class entry's own name, joining list members
     * with commas and entries with spaces.
     */
    private fun names(entries: List<Any>) = entries.joinToString(" ") { e -> (e as? List<*> ?: listOf(e)).joinToString(",") { (it as? Class<*> ?: it!!.javaClass).simpleName } }

    @Test
    fun configureGlideRegistry() {
        val r = registry()
        assertEquals("DefaultHeaderParser ExifHeaderParser", names(r.imageHeaderParsers))
        // The whole decoder list is compared in order, with "Decoder" removed from each name.
        assertEquals("Animation Animation Sampler Adapter VideoFrame VideoFrame PassThrough Adapter Adapter Adapter GifStream BufferGif FrameBitmap " +
            "UriDrawable Adapter PassThrough PassThrough VideoFrame Adapter", names(r.decoders.map { it[3] }).replace("Decoder", ""))
        assertEquals("ByteBuffer,TaggedLoaderFactory InputStream,IndexedProvider Bitmap,BitmapResourceEncoder BitmapDrawable,O1_2 AnimatedGif,IndexedEncoder", names(r.encoders))
        assertEquals("ResourceLoaderFactory IndexedTranscoder CompositeTranscoder GifBytesTranscoder", names(r.transcoders.map { it[2] }))
        assertEquals("RewinderFactory l", names(r.rewinders))
        // Only the first and last of the 42 loaders are named, guarding both ends of the list.
        assertEquals(42, r.loaders.size)
        assertEquals("Bitmap,Bitmap,TaggedLoaderFactory Drawable,Drawable,TaggedLoaderFactory", names(r.loaders.take(1) + r.loaders.takeLast(1)))

        // With the c_2 experiment flag set, decoders 2 and 3 become ImageDecoderAdapter instances
        // of kind 0 and 1.
        val flagged = registry(mapOf(com.bumptech.glide.c_2::class.java to true))
        assertEquals(listOf(0, 1), flagged.decoders.slice(2..3).map { (it[3] as bitmap.ImageDecoderAdapter).kind })

        // A fingerprint of "device" changes decoders 4 and 5 and adds a second RewinderFactory.
        ShadowBuild.setFingerprint("device")
        val device = registry()
        assertEquals("SamplerDecoder VideoFrameDecoder", names(device.decoders.slice(4..5).map { it[3] }))
        assertEquals("RewinderFactory l RewinderFactory", names(device.rewinders))
        // Any entry in the module list makes configuration fail.
        assertThrows(IllegalStateException::class.java) { registry(modules = arrayListOf("module")) }
    }

    @Test
    fun generateThumbnail() {
        val uri = Uri.parse("content://media/video/1")
        // Only a frame at 2000 ms is registered, so the later request at 1000 ms finds none.
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(app, uri), 2000L, 8, 6, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888))
        val replies = ArrayList<Any?>()
        val result = result.ResultHandler(object : MethodChannel.Result {
            override fun success(r: Any?) { replies.add(r) }
            override fun error(code: String, m: String?, d: Any?) { replies.add(code) }
            override fun notImplemented() = Unit
        })
        for (time in listOf(2000L, 1000L)) AppUtils.generateThumbnail(app, media.MediaEntity(uri, 5L), 8, 6, Bitmap.CompressFormat.PNG, 90, time, result)
        val bytes = replies[0] as ByteArray
        val frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // A PNG file starts with one byte followed by the letters PNG, so bytes 1 to 3 prove the
        // requested format, and the frame keeps its 8 by 6 size.
        assertEquals(listOf(8, 6, "PNG"), listOf(frame.width, frame.height, String(bytes, 1, 3)))
        // The frameless request is answered through error with this code.
        assertEquals("Thumbnail request error", replies[1])
    }

    @Test
    fun uploadFeatures() {
        val (storage, api, config) = Triple(replay.ReplayStorage(), object : UploadApi {}, logs.LogsConfig())
        val (events, logs, snapshots) = listOf(AppUtils.createEventsFeature(storage, api, "a"), AppUtils.createLogsFeature(config, api, null), AppUtils.createSnapshotsFeature(storage, api, "b"))
        // The last part is 4096 for events and 6144 for logs, and the null instance name passed
        // for logs stays null.
        assertEquals(listOf("events", "a", 4096, "logs", null, 6144, "snapshots", "b"), listOf(events.name, events.instanceName, events.parts.last(), logs.name, logs.instanceName, logs.parts.last(), snapshots.name, snapshots.instanceName))
        // Part 7 holds the sender: one keeping the api for events, and a lazy one whose config
        // resolves to the logs config for logs.
        assertEquals(listOf(api, config, 0), listOf((events.parts[7] as upload.ApiSender).api, (logs.parts[7] as upload.LazyApiSender).config.value, (snapshots.parts.last() as upload.SnapshotFilter).kind))
    }

    @Test
    fun buildDownloadRequest() {
        val range = manifest.UriRange(100L, 50L, "seg/1.m4s")
        val keyed = AppUtils.buildDownloadRequest(MediaRepresentation(listOf(BaseLocation("http://cdn/x/")), "key"), "http://h/a/b.mpd", range, 4)
        // The segment path resolves against the manifest URL's directory, the range supplies
        // position and length, and the given key and flags pass through.
        assertEquals(listOf<Any?>("http://h/a/seg/1.m4s", 100L, 50L, "key", 4), listOf(keyed.uri.toString(), keyed.position, keyed.length, keyed.key, keyed.flags))
        // Without a key, the cache key is the segment resolved against the base location instead.
        assertEquals("http://cdn/x/seg/1.m4s", AppUtils.buildDownloadRequest(MediaRepresentation(listOf(BaseLocation("http://cdn/x/")), null), "http://h/", range, 0).key)
        val file = "https://cdn.example.test/v/video_720.mp4"
        // An empty segment path resolves to the base file itself, so uri and key are both that
        // file.
        val single = AppUtils.buildDownloadRequest(MediaRepresentation(listOf(BaseLocation(file)), null), file, manifest.UriRange(0L, 1200L, ""), 0)
        assertEquals(listOf(file, file), listOf(single.uri.toString(), single.key))
    }

    @Test
    fun createStagingResourceRequest() {
        // A file Uri is opened as a ParcelFileDescriptor and posted to me/staging_resources.
        val fromFile = AppUtils.createStagingResourceRequest(null, Uri.fromFile(java.io.File.createTempFile("img", ".png")), null)
        assertEquals(listOf("me/staging_resources", graph.HttpMethod.POST), listOf(fromFile.graphPath, fromFile.httpMethod))
        assertTrue(fromFile.parameters.getParcelable<ResourceParcel>("file")!!.resource is ParcelFileDescriptor)
        val content = Uri.parse("content://images/1")
        // A content Uri is passed on as the same object, while a web URL is rejected with
        // GraphException.
        assertSame(content, AppUtils.createStagingResourceRequest(null, content, null).parameters.getParcelable<ResourceParcel>("file")!!.resource)
        assertThrows(graph.GraphException::class.java) { AppUtils.createStagingResourceRequest(null, Uri.parse("https://x/y.png"), null) }
    }

    @Test
    fun initialize() {
        // initTime and launchEventSent are static, so they are reset to make this the first
        // initialization.
        AppUtils.initTime = -1L
        AppUtils.launchEventSent = false
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        AppUtils.initialize(app, convert.UserConfig(1), activity)
        val first = AppUtils.initTime
        // Waits up to five seconds for the launch event, which must come from a thread other than
        // the test thread.
        val sender = LaunchEventTask.sent.poll(5000, MILLISECONDS)
        assertNotNull(sender)
        assertNotEquals(Thread.currentThread(), sender)
        // Initialization registers activity tracking that has already recorded the first activity.
        assertEquals(listOf(activity), AppSwitch.K.started)
        assertNotNull(AppSwitch.C)
        val second = convert.UserConfig(2)
        AppUtils.initialize(app, second, activity)
        // A second call replaces the user config but keeps the first initTime and sends no second
        // launch event within 200 ms.
        assertEquals(listOf(second, first), listOf(AppUtils.userConfig, AppUtils.initTime))
        assertNull(LaunchEventTask.sent.poll(200, MILLISECONDS))
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        // An activity set up later is appended, so the tracking stays registered.
        assertEquals(listOf(activity, other), AppSwitch.K.started)
    }

    @Test
    fun viewsStoresAndCompose() {
        assertNull(AppUtils.getDecorRootView(null))
        // An Activity not built through Robolectric yields null.
        assertNull(AppUtils.getDecorRootView(Activity()))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertSame(activity.window.decorView.rootView, AppUtils.getDecorRootView(activity))
        // Marking AppUtils as crashing makes the lookup return null; the set is cleared afterwards
        // because it outlives the test.
        crash.CrashShield.crashing.add(AppUtils::class.java)
        assertNull(AppUtils.getDecorRootView(activity))
        crash.CrashShield.crashing.clear()

        val store = datastore.Store(mapOf("a" to 1))
        // The lambda adds b to the mutable map, and both the returned map and the store's data
        // must equal the combined map.
        val edited = AppUtils.editStore(store, { m: MutableMap<Any?, Any?>, _: Any? -> m["b"] = 2 }, Continuation<Any?>(EmptyCoroutineContext) {})
        assertEquals(listOf(mapOf("a" to 1, "b" to 2), edited), listOf(edited, store.data))

        val modifier = object : ui.UiModifier {}
        val state = foundation.ScrollState(0)
        val chains = listOf(AppUtils.applyCompositeModifier(modifier, state), AppUtils.applyCompositeModifierEnabled(modifier, state))
        // Each call gives a chain whose outer part is the modifier and whose inner e_2 holds the
        // scroll state, with enabled false for the plain call and true for the enabled one.
        assertEquals(listOf(modifier, state, false, modifier, state, true), chains.flatMap { c -> (c as Modifiers.Chain).let { (it.inner as e_2).let { e -> listOf(c.outer, e.state, e.enabled) } } })
        val composer = runtime.ComposerImpl()
        val kept = AppUtils.rememberKeyset(composer)
        // Resetting the cursor to 0 replays the same slot, so the second call must return the
        // remembered keyset instance.
        composer.cursor = 0
        assertSame(kept, AppUtils.rememberKeyset(composer))
    }
}
