/*
 * Drives CallbackTask by id, each test giving a target and a payload and asserting what reaches
 * results, Dart channels, players, replay storage or logs; an id without its own case falls back
 * to the plain result.
 */
package app.async

import analytics.*
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import app.analytics.PlayerDiagnostics
import app.auth.ActionRunnable
import app.channel.MethodResult
import com.brimelio.BrimeLioEvent
import config.*
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import player.*
import replay.*
import runner.MediaItemRef
import support.ChannelResponder
import timeline.TimelineSnapshot
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {
    @get:Rule val dir = TemporaryFolder()
    /**
     * Collects everything the result and the other receivers are given, in order.
     */
    private val got = ArrayList<Any?>()
    private val result = object : MethodResult(null) { override fun success(result: Any?) { got += result } }
    private fun run(id: Int, target: Any?, payload: Any?) = CallbackTask(id, target, payload).run()
    /**
     * The fourth PlaybackSnapshot argument is start for an ad and 0 otherwise.
     */
    private fun snap(t: TimelineSnapshot, id: String, start: Long, ad: Int = -1) = PlaybackSnapshot(t, MediaItemRef(id, ad), start, if (ad < 0) 0 else start)

    @Test
    fun resultsAndCallbacks() {
        run(4, media.AudioClock { 1234 }, callback.IntResultCallback { got += it })
        run(5, result, metrics.MetricsValue(7))
        run(6, result, "/a.jpg")
        run(13, result, "done")
        // The sink gets the request key and Unit, recorded as "pick" to Unit.
        run(14, app.async2.ActivityResultSink { key, value -> got += key!!.name to value }, requests.TranslationRequestKey("pick"))
        run(15, fonts.TypefaceHolder { got += it }, Typeface.DEFAULT)
        run(16, MethodResult(result), "x")
        // An id with no case of its own still delivers the payload through success.
        run(99, result, "other")
        // A success that throws is swallowed: run returns normally and nothing is added.
        run(99, object : MethodResult(null) { override fun success(result: Any?) = throw IllegalStateException() }, 1)
        assertEquals(listOf(1234, 7, "/a.jpg", "done", "pick" to Unit, Typeface.DEFAULT, "x", "other"), got)
        run(13, null, "lost")
        // A null target is logged once, with a message containing "lost on a null", instead of
        // throwing.
        assertTrue(ShadowLog.getLogsForTag("ffmpeg-kit-flutter").single().msg.contains("lost on a null"))
    }

    @Test
    fun orientationAndErrorsToDart() {
        val dart = DartMessenger()
        val args = orientation.ChannelArguments()
        run(7, messages.MessageHandler(MethodChannel(dart, "o")), args)
        run(17, events.EventChannelWrapper(MethodChannel(dart, "e")), JSONObject().put("code", 3))
        // Each message Dart was sent is reduced to channel name, method and arguments; the JSON
        // object goes as its string form.
        assertEquals(listOf(listOf("o", "orientation_changed", args), listOf("e", "notifyError", "{\"code\":3}")),
            dart.sentToDart.map { (c, m) -> listOf(c, (m as MethodCall).method, m.arguments) })
    }

    @Test
    fun playbackUpdate() {
        val children = arrayOf(TimelineSnapshot(mapOf("a" to 500_000L)), TimelineSnapshot(mapOf("b" to 0L)))
        val states = listOf(MediaItemState(TimelineSnapshot()), MediaItemState(TimelineSnapshot()))
        // The five runs below record only four entries between them.
        val player = PlayerImpl(snap(TimelineSnapshot(), "a", 0), states).apply { pendingUpdates = 2 }
        val info = snap(CompositeTimeline(children), "a", 2_000_000L)
        // The expected position 2_500_000 is the 2_000_000 start plus the 500_000 given for "a".
        run(8, player, PlaybackUpdate(info, 1, true, 4))
        run(8, player, PlaybackUpdate(info, 1, false, 0))
        assertSame(children[1], states[1].timeline)
        val ad = snap(info.timeline, "a", 300, 0)
        // The same ad update twice: the second entry has flag false and position Long.MIN_VALUE +
        // 1.
        repeat(2) { run(8, player, PlaybackUpdate(ad, 0, true, 2)) }
        player.maskingIndex = 3
        player.maskingPositionMs = 40
        // After this update the masking index and position read -1 and 0.
        run(8, player, PlaybackUpdate(snap(TimelineSnapshot(), "b", 700), 0, true, 1))
        assertEquals(listOf(listOf(1, true, 4, 2_500_000L, -1), listOf(1, true, 2, 300L, -1), listOf(1, false, 2, Long.MIN_VALUE + 1, -1),
            listOf(1, true, 1, 700L, -1), -1, 0L), player.updates + player.maskingIndex + player.maskingPositionMs)
    }

    @Test
    fun queuedMessageAndDiagnostics() {
        QueuedMessage({ type, payload -> got += type to payload }, 3, "x").also { run(9, null, it) }
        val failing = QueuedMessage({ _, _ -> throw PlaybackError("boom") }, 1, null)
        // The handler's error comes back as the cause of a RuntimeException, and the message is
        // still marked processed.
        assertTrue(assertThrows(RuntimeException::class.java) { run(9, null, failing) }.cause is PlaybackError && failing.processed)
        val player = PlayerImpl(snap(TimelineSnapshot(), "a", 0), emptyList())
        player.diagnostics.listeners += PlayerDiagnostics.Listener { _, id, kind -> got += id to kind }
        run(11, com.google.crypto.tink.internal.q_2(PlaybackEventSink(player)), ExternalMessageSink())
        // The pair after 3 to "x" is what the diagnostics listener received.
        assertEquals(listOf(3 to "x", 1013 to 20), got)
    }

    @Test
    fun replayConfigUpload() {
        val latch = CountDownLatch(2)
        run(10, reports.ReplayConfigHolder(ConfigClient(ConfigRequest("crash"))), latch)
        // Uploads go to a shared registry, so only the last one is checked; the request comes back
        // with HIGHEST priority.
        assertEquals(ConfigRequest("crash", priority.UploadPriority.HIGHEST) to 1, ConfigRegistry.getInstance().uploader.uploads.last())
        run(10, reports.ReplayConfigHolder(ConfigClient(null)), latch)
        // Both runs count the latch down, the one with a null request included.
        assertEquals(0L, latch.count)
    }

    @Test
    fun analyticsListenerPosted() {
        run(12, ChannelResponder(AnalyticsRelay(AnalyticsDispatcher(Handler(Looper.getMainLooper())))), AnalyticsEventListener { got += it })
        // Nothing arrives until the main looper runs, so the listener call is posted, not made
        // inline.
        assertTrue(got.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2), got)
    }

    @Test
    fun guardedActionAndActionHandler() {
        val guard = guard.ReplayTaskGuard()
        run(19, { got += "ran" }, guard)
        assertThrows(IllegalStateException::class.java) { run(19, { throw IllegalStateException() }, guard) }
        // The guard is released twice, after the normal and after the failing action.
        assertEquals(listOf("ran", 2), got + guard.releases)
        val handler = dispatch.ActionHandler()
        run(21, handler, ActionRunnable(Any(), 0))
        handler.pendingFlag.set(true)
        run(21, handler, ActionRunnable(Any(), 0))
        // Two runs give three entries, ending in handleFlagged, and the pending flag ends cleared.
        assertEquals(listOf("handle", "handle", "handleFlagged", false), handler.handled.map { it.first } + handler.pendingFlag.get())
    }

    @Test
    fun replayEventsAndBufferMigration() {
        val storage = ReplayStorage()
        val queue = ReplayQueueHolder(storage, ReplayBuffer(dir.root, storage))
        val session = ReplaySession().apply { settings().enabled = true; running = true }
        queue.responder = ChannelResponder(session)
        val event = BrimeLioEvent("tap", "u", mapOf("screen" to "home"))
        run(20, queue, event)
        // The first buffered event is written as JSON with event, distinctId and properties.
        assertEquals("""{"event":"tap","distinctId":"u","properties":{"screen":"home"}}""", File(dir.root, queue.buffer.fileNames[0]).readText())
        session.paused = true
        run(20, queue, event)
        // Every .event file in the folder is one the buffer lists.
        assertEquals(queue.buffer.fileNames.toSet(), dir.root.list()!!.filter { it.endsWith(".event") }.toSet())
        assertEquals(listOf("Buffered replay event 'tap'. Buffer depth: 1", "Buffered replay event 'tap'. Buffer depth: 2"), storage.logger.messages)
        // The session flushed this queue exactly once across the two buffered runs.
        assertEquals(listOf(queue), session.flushed)
        session.settings().enabled = false
        run(20, queue, event)
        session.running = false
        run(20, queue, event)
        queue.responder = null
        run(20, queue, event)
        // After the three runs above, exactly two copies of the event are pending.
        assertEquals(listOf(event, event), queue.pendingEvents)

        run(18, object : ReplayQueueHolder(storage, queue.buffer) { override fun migrateBufferToQueue() = error("disk") }, session)
        // error("disk") throws IllegalStateException; run logs it as message, cause and full stop
        // instead of throwing.
        assertEquals(listOf("Session Replay migrateBufferToQueue failed: java.lang.IllegalStateException: disk."), session.config.logger.messages)
    }
}
