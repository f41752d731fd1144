/*
 * Exercises BackgroundTask, a runnable whose constructor arguments are read according to a
 * trailing integer kind, by building one task per kind and running it directly on the test thread.
 * Each test wires fakes for that kind's collaborators (a method result, a loopback HTTP server, a
 * crash report queue, billing listeners, measurement services) and then asserts on what those
 * fakes recorded. Work a task posts to the main looper is only seen after idle() drains it, so
 * tests expecting handler delivery call it before asserting. Tests that need the network start a
 * throwaway server through serve() and stop it in the same test.
 */
package app.task

import android.app.Service
import android.app.job.JobParameters
import android.content.Intent
import android.media.Image
import android.os.*
import android.util.Log
import app.channel.MethodResult
import app.report.ReportCallback
import billing.*
import billingparams.ConsumeRequest
import bridge.MethodBridge
import camera.CaptureSession
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.google.android.gms.internal.measurement.*
import com.sun.net.httpserver.*
import crashreport.CrashReport
import encrypt.EncryptUtils
import ffmpegcallback.*
import gallery.GallerySaver
import io.flutter.plugin.common.*
import java.io.File
import java.net.*
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference
import jobs.JobHolder
import measurement.*
import measurement.MeasurementServiceClient.Service as IdService
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import requests.RequestParams
import sending.ReportQueue
import store.*

@RunWith(RobolectricTestRunner::class)
class BackgroundTaskTest {
    // Collects every reply in arrival order; error replies are reduced to their code, so one list
    // can mix success values with codes such as "IOError".
    private class Rec : MethodResult(null) {
        val got = ArrayList<Any?>()
        override fun success(result: Any?) { got += result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { got += errorCode }
    }

    // Minimal Image whose single plane wraps the given bytes, so a task that copies the plane
    // buffer writes exactly these bytes; close() only sets closed, which lets tests check the
    // image was released even when writing fails.
    private class FakeImage(val data: ByteArray) : Image() {
        var closed = false
        /**
         * Fixed metadata; only the plane buffer and close() matter to the tests.
         */
        override fun getFormat() = 256; override fun getWidth() = 1; override fun getHeight() = 1
        override fun getTimestamp() = 0L; override fun getTransform() = 0; override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = arrayOf(object : Plane() {
            override fun getRowStride() = 0; override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
        })
        override fun close() { closed = true }
    }

    // Handler on the main looper; results that tasks post through it do not run until idle() is
    // called.
    private val main = Handler(Looper.getMainLooper())
    // Runs every message queued on the main looper, which Robolectric otherwise leaves waiting.
    private fun idle() = shadowOf(main.looper).idle()

    // Port 0 lets the system pick a free port, read back through address.port; every path is
    // answered with the status and body the lambda returns, and the caller must stop the server.
    private fun serve(answer: (HttpExchange) -> Pair<Int, String>) = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The content length is the string length, which equals the byte count only for ASCII
        // bodies such as the ones used here.
        createContext("/") { ex -> val (code, body) = answer(ex); ex.sendResponseHeaders(code, body.length.toLong()); ex.responseBody.use { it.write(body.toByteArray()) } }
        start()
    }

    // Kind 0: the call's value, or null when the call throws, reaches the callback only through
    // the handler.
    @Test fun kind0_resultOrNullPostedOnHandler() {
        val got = ArrayList<Any?>()
        // The second call throws; the task swallows that and delivers null instead of propagating
        // it.
        for (call in listOf(BackgroundCall { 42 }, BackgroundCall { error("boom") })) BackgroundTask(main, call, BackgroundCallback { got += it }, 0).run()
        // Nothing is delivered synchronously: both results are still queued on the main looper.
        assertTrue(got.isEmpty())
        idle()
        // Order follows posting order: 42 from the first task, null from the failing one.
        assertEquals(listOf(42, null), got)
    }

    // Kind 1: the store update runs while SharedStore.lock is held, and the success reply only
    // after the lock is released.
    @Test fun kind1_updateUnderLockThenSuccess() {
        val store = SharedStore()
        val result = object : MethodResult(null) {
            override fun success(result: Any?) { store.values["after"] = Thread.holdsLock(SharedStore.lock) }
        }
        BackgroundTask(store, StoreUpdate { it.values["locked"] = Thread.holdsLock(SharedStore.lock) }, result, 1).run()
        // locked=true shows the update ran inside the lock; after=false shows success was called
        // once the lock was no longer held.
        assertEquals(mapOf("locked" to true, "after" to false), store.values)
    }

    // Kind 2: the JSON is POSTed to the URL taken from the app.task.conversionUrl system property
    // with encryption flagged, and a response that is not JSON does not make the task throw.
    @Test fun kind2_encryptedJsonPostedFailuresSwallowed() {
        val seen = ArrayList<String>()
        val server = serve { ex ->
            val h = ex.requestHeaders
            // One string per request records method, content type, the enable-encrypt header and
            // the raw body, so a single expected value checks all of them.
            seen += "${ex.requestMethod} ${h.getFirst("Content-Type")} ${h.getFirst("enable-encrypt")} ${ex.requestBody.readBytes().decodeToString()}"
            200 to "not json" // the parse failure is swallowed
        }
        // The property is cleared in finally so later tests do not post to a stopped server.
        System.setProperty("app.task.conversionUrl", "http://127.0.0.1:${server.address.port}/")
        try {
            BackgroundTask("tag1", "active", JSONObject().put("a", 1), 2).run()
            // Exactly one request, and the server sees the JSON text as built.
            assertEquals(listOf("POST application/json 1 {\"a\":1}"), seen)
            // The tag passed to the task is the last one EncryptUtils recorded.
            assertEquals("tag1", EncryptUtils.tags.last())
        } finally { server.stop(0); System.clearProperty("app.task.conversionUrl") }
    }

    // Kind 3: the image's first plane is written to the file and its path posted, or "IOError"
    // posted when writing fails; the image is closed either way.
    @Test fun kind3_planeWrittenPathPostedOrIOError() {
        val rec = Rec()
        val capture = MethodBridge(CaptureSession(CaptureSession.Messenger(main), rec))
        val file = File.createTempFile("img", ".jpg")
        val image = FakeImage(byteArrayOf(1, 2, 3))
        val failing = FakeImage(byteArrayOf(4))
        BackgroundTask(capture, image, file, 3).run()
        // A directory as the target makes the write fail, which exercises the error branch.
        BackgroundTask(capture, failing, file.parentFile, 3).run()
        idle()
        // Replies go through the capture session's messenger on the main handler, so idle() must
        // run first; order follows the two runs.
        assertEquals(listOf(file.absolutePath, "IOError"), rec.got)
        // The file holds exactly the first image's bytes; the failed run did not touch it.
        assertArrayEquals(byteArrayOf(1, 2, 3), file.readBytes())
        assertTrue(image.closed && failing.closed)
    }

    // Kind 4: the report is sent, the queue's counter reset, and the computed delay logged with
    // two decimals, capped at one hour.
    @Test fun kind4_reportSentCounterResetDelayCappedAndLogged() {
        // Enables debug for this tag so isLoggable checks on it pass and the delay line is logged.
        ShadowLog.setLoggable("FirebaseCrashlytics", Log.DEBUG)
        fun lastLog() = ShadowLog.getLogsForTag("FirebaseCrashlytics").lastOrNull()?.msg
        // The counter starts at 5 so the test can see the send reset it to 0.
        val queue = ReportQueue(60000.0, 2.0, 3).apply { tracker.counter.set(5) }
        BackgroundTask(queue, CrashReport("r1"), ReportCallback(), 4).run()
        // sent holds exactly one entry, whose first element is the report.
        assertEquals("r1", queue.sent.single().first.reportId)
        assertEquals(0, queue.tracker.counter.get())
        assertEquals("Delay for: 0.01 s for report: r1", lastLog())
        Thread.currentThread().interrupt() // ends the hour's wait at once
        // These queue parameters produce a delay above the cap, so the logged value is the
        // one-hour cap of 3600 s.
        BackgroundTask(ReportQueue(1.0, 2.0, 10), CrashReport("r2"), ReportCallback(), 4).run()
        assertEquals("Delay for: 3600.00 s for report: r2", lastLog())
    }

    // Kinds 5 to 8: kind 5 answers the consume listener with a timeout and logs it, while kinds 6
    // to 8 run a query, a consume and a request against a fresh BillingConnection.
    @Test fun kinds5to8_billingTimeoutAndUnpaidConnection() {
        val got = ArrayList<Any>()
        val logger = BillingLogger()
        val connection = BillingConnection()
        val consumed = ConsumeListener { r, t -> got.add(listOf(r.responseCode, t)) }
        BackgroundTask(ConsumeRequest("tok"), logger, consumed, 5).run()
        BackgroundTask(QueryListener { r, p -> got.add(listOf(r.responseCode, p)) }, connection, QueryParams(), 6).run()
        BackgroundTask(consumed, connection, ConsumeRequest("t2"), 7).run()
        BackgroundTask(RequestListener { r -> got += r.responseCode }, connection, RequestParams(), 8).run()
        // Each listener records its response code with its token or product list: -3 with the
        // original token, 0 with an empty list, 8 with "t2", and 8 for the request.
        assertEquals(listOf(listOf(-3, "tok"), listOf(0, emptyList<Any>()), listOf(8, "t2"), 8), got)
        // Only kind 5 writes to the logger, and exactly once; the triple ends with the shared
        // timeout result.
        assertEquals(Triple(24, 4, BillingResults.TIMEOUT_RESULT), logger.logged.single())
    }

    // Kind 9: the saveImage call's toAlbum argument reaches the saver unchanged, and the reply is
    // true in both cases.
    @Test fun kind9_gallerySaverHonoursToAlbum() {
        val saver = GallerySaver()
        val rec = Rec()
        for (toAlbum in listOf(true, false)) BackgroundTask(saver, rec, MethodCall("saveImage", mapOf("toAlbum" to toAlbum)), 9).run()
        assertEquals(listOf(true, false), saver.saves)
        assertEquals(listOf(true, true), rec.got)
    }

    // Kinds 10 and 11 each install one FFmpegKit handler before replying null; the result
    // snapshots both global handlers at reply time.
    @Test fun kinds10and11_ffmpegHandlersSetBeforeNullReply() {
        val (log, stats) = object : LogHandler {} to object : StatisticsHandler {}
        val seen = ArrayList<Any?>()
        val result = object : MethodResult(null) {
            override fun success(result: Any?) { seen.addAll(listOf(FFmpegKitConfig.logHandler, FFmpegKitConfig.statisticsHandler, result)) }
        }
        BackgroundTask(result, log, MethodBridge(), 10).run()
        BackgroundTask(result, stats, MethodBridge(), 11).run()
        // First reply: only the log handler is set; second: both are set, so kind 11 leaves the
        // log handler in place; both replies are null.
        assertEquals(listOf(log, null, null, log, stats, null), seen)
    }

    // The params bundle carries _cis only when cis is given; the app name and timestamp are fixed.
    private fun event(name: String, cis: String? = null) =
        MeasurementEvent(name, EventParams(Bundle().apply { cis?.let { putString("_cis", it) } }), "app", 7L)

    // Kinds 12, 13 and 15 forward to MeasurementCore: conditional and user properties are set when
    // their value is non-null and removed when it is null, and kind 13 logs an event for a package
    // name string.
    @Test fun kinds12_13_15_propertiesSetOrRemovedEventLogged() {
        val core = MeasurementCore()
        val app = AppInfo("pkg")
        for ((p, k) in listOf(ConditionalProperty(UserProperty("c", 1)) to 12, ConditionalProperty(UserProperty("c", null)) to 12,
                event("e") to 13, UserProperty("u", "v") to 15, UserProperty("u", null) to 15))
            // Kind 13 is given the package name; the other kinds are given the AppInfo.
            BackgroundTask(EventServiceStub(core), p, if (k == 13) "pkg" else app, k).run()
        // Each run adds two entries to core.calls, and the odd-indexed ones carry the operation
        // name, so this reads the five operations in order.
        assertEquals(listOf("setConditionalProperty", "removeConditionalProperty", "logEventForApp", "setUserProperty", "removeUserProperty"),
            core.calls.map { it[0] }.filterIndexed { i, _ -> i % 2 == 1 })
        // The removal call carries the property name and the AppInfo.
        assertEquals(listOf("removeUserProperty", "u", app), core.calls.last())
    }

    // Kind 14 dispatches an event once: some names are renamed, the event passes unchanged when
    // there is no config, no interpreter, or a program that fails or declines, and the edited and
    // created events replace it when the program accepts.
    @Test fun kind14_eventDispatchedOnceThroughEes() {
        val core = MeasurementCore()
        val app = AppInfo("pkg", "id")
        // A fresh stub per call keeps dispatched to this run's events; the first element of each
        // pair is the event.
        fun sent(e: MeasurementEvent = event("e")) = EventServiceStub(core).also { BackgroundTask(it, e, app, 14).run() }.dispatched.map { it.first }
        fun dispatch(e: MeasurementEvent = event("e")) = sent(e).map { it.name }
        // An _cmp event whose _cis is "referrer API" goes out as _cmpx.
        assertEquals(listOf("_cmpx"), dispatch(event("_cmp", "referrer API")))
        // A config for pkg alone is not enough; an interpreter must also be loaded.
        core.configStore.eesConfigs["pkg"] = R0_2(listOf("script"))
        assertEquals(listOf("e"), dispatch()) // no interpreter loaded
        val loaded = core.configStore.interpreters
        // A throwing program, one returning false, and one returning true without edits all leave
        // the event as it was.
        for (program in listOf<(w_2.EditState) -> Boolean>({ throw K_2("bad") }, { false }, { true })) {
            loaded["pkg"] = w_2(program)
            assertEquals(listOf("e"), dispatch())
        }
        // The throwing program is logged as an error with the app id and event name.
        assertTrue(core.log().lines.contains("E EES error. appId, eventName: id, e"))
        // This program replaces the current event with a renamed copy carrying new params, adds a
        // created event, and accepts.
        loaded["pkg"] = w_2 { s ->
            s.current = s.original.copy(a = "edited", params = mapOf("minutes" to 31L)); s.createdEvents += c_2("made", 1L, emptyMap()); true
        }
        val edited = sent()
        assertEquals(listOf("edited", "made"), edited.map { it.name })
        // The edited param reaches the outgoing event's bundle.
        assertEquals(31L, edited[0].params.bundle.get("minutes"))
    }

    // Kind 16 fetches a URL: a direct run on the test thread throws, while running through the
    // scheduler posts one message with either the response or the exception.
    @Test fun kind16_fetchOnWorkerHandsOutcomeToScheduler() {
        val scheduler = ExecutorService()
        val server = serve { ex -> ex.responseHeaders.add("Location", "/elsewhere"); 302 to "moved" }
        fun task() = BackgroundTask(NetworkFetcher(MeasurementContext(scheduler)), "app", URL("http://127.0.0.1:${server.address.port}/r"), MethodBridge())
        val task = task()
        // Running directly on the test thread is rejected with IllegalStateException.
        assertThrows(IllegalStateException::class.java) { task.run() }
        scheduler.execute(task)
        // Waits up to five seconds for the outcome; a timeout gives null and fails at !!.
        val ok = scheduler.messages.poll(5, SECONDS)!!
        // The 302 comes back as received, not followed, with its body and no exception; the
        // message's source is the task itself.
        assertEquals(listOf(1, task, 302, "moved", null), listOf(ok.what, ok.source, ok.responseCode, ok.body?.decodeToString(), ok.exception))
        server.stop(0)
        // After the server stops, a new task's connection fails, so the message carries an
        // exception and no body.
        scheduler.execute(task())
        val failed = scheduler.messages.poll(5, SECONDS)!!
        assertTrue(failed.exception != null && failed.body == null)
    }

    // Kind 18 fetches the app instance id and hands it to a callback; kind 17 stores it into an
    // AtomicReference and notifies waiters on it, or clears everything without consent.
    @Test fun kinds17and18_appInstanceIdFetchedClearedOrLoggedDeliveredOnce() {
        val client = MeasurementServiceClient()
        val app = AppInfo("pkg")
        val got = ArrayList<String?>()
        val consent = client.persistedState().granted
        // Runs in order: no service with consent denied, no service with consent, a working
        // service, and one throwing RemoteException.
        for (service in listOf(null, null, IdService { "id-1" }, IdService { throw RemoteException() })) {
            client.service = service
            BackgroundTask(client, app, V_2 { got += it }, 18).run()
            consent += ConsentType.ANALYTICS_STORAGE // denied on the first run only
        }
        // Only the working service yields an id; every other run still delivers exactly one null.
        assertEquals(listOf(null, null, "id-1", null), got)
        assertTrue(client.log().lines.contains("E Failed to get app instance id"))
        // The fetched id is also persisted.
        assertEquals("id-1", client.persistedState().appInstanceId.get())

        val ref = AtomicReference<String?>("old")
        client.service = IdService { "id-2" }
        // Holding ref's monitor while starting the thread means the task cannot notify before
        // wait() releases it, so the notify is not missed; the timeout bounds the wait.
        synchronized(ref) {
            Thread(BackgroundTask(client, ref, app, 17)).start()
            (ref as Object).wait(5000)
        }
        // id-2 is written both to ref and to the client's identity.
        assertEquals(listOf("id-2", "id-2", 2), listOf(ref.get(), client.identity().id, client.serviceUses))
        // With consent cleared, kind 17 clears the reference, the identity and the persisted id
        // instead of fetching.
        consent.clear()
        BackgroundTask(client, ref, app, 17).run()
        assertEquals(listOf(null, null, null), listOf(ref.get(), client.identity().id, client.persistedState().appInstanceId.get()))
    }

    // A kind outside the handled ones, here -1, reports the job parameters as done to the service
    // through JobHolder and logs a debug line.
    @Test fun otherKinds_reportFinishedJob() {
        val service = object : Service(), JobServiceCallback {
            val done = ArrayList<JobParameters>()
            override fun onBind(intent: Intent?): IBinder? = null
            override fun onJobDone(params: JobParameters) { done += params }
        }
        val params = JobParameters(null, "ns", 7, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null)
        val log = MeasurementLog()
        BackgroundTask(params, JobHolder(service), log, -1).run()
        assertSame(params, service.done.single())
        assertEquals("D AppMeasurementJobService processed last upload request.", log.lines.single())
    }
}
