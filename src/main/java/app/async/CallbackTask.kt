/*
 * Runs one of many small deferred jobs chosen by taskId, casting target and payload to whatever
 * types that job needs, so one Runnable class can be posted to handlers, views and executors. Some
 * jobs chain: job 1 collects memory stats and posts job 3 to the monitor's main handler, which
 * hands the stats to a MethodResult. Job 0 is posted by TranslationHelper.sendTranslationResponses
 * when translation responses arrive off the main thread. A taskId paired with arguments of the
 * wrong types fails with a ClassCastException at run time, and any id outside 0 to 21 falls to the
 * generic success branch.
 */
package app.async

import app.auth.ActionRunnable
import app.async2.ActivityResultSink
import analytics.AnalyticsEventListener
import analytics.AnalyticsRelay
import analytics.AnalyticsRunnable
import callback.IntResultCallback
import io.flutter.plugin.common.MethodChannel
import config.ConfigClient
import config.ConfigRegistry
import config.ConfigRequest
import app.analytics.ListenerEvent
import app.analytics.PlayerDiagnostics
import dispatch.ActionHandler
import events.EventChannelWrapper
import fonts.TypefaceHolder
import guard.ReplayTaskGuard
import ids.UniqueIds
import media.AudioClock
import media.MediaChecks
import app.platform.MemoryMonitor
import messages.MessageHandler
import metrics.MetricsValue
import orientation.ChannelArguments
import player.CompositeTimeline
import player.ExternalMessageSink
import player.MediaItemState
import player.PlaybackError
import player.PlaybackEventSink
import player.PlaybackSnapshot
import player.PlaybackUpdate
import player.PlayerImpl
import player.QueuedMessage
import priority.UploadPriority
import reports.ReplayConfigHolder
import replay.EventBuilder
import replay.ReplayQueueHolder
import replay.ReplaySession
import requests.TranslationRequestKey
import app.channel.MethodResult
import runner.MediaItemRef
import support.ChannelResponder
import support.LogFormatter
import timeline.TimelineSnapshot

import android.graphics.Typeface
import android.os.Handler
import android.util.Log
import android.util.LongSparseArray

import com.brimelio.BrimeLioEvent

import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.Serializable
import java.io.Writer
import java.nio.charset.Charset
import java.util.Arrays
import java.util.LinkedHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.text.Charsets

import org.json.JSONObject

/**
 * Holds a fixed job id and two untyped arguments; each caller must pair an id with exactly the
 * target and payload types that its branch casts to.
 */
class CallbackTask(
    @JvmField val taskId: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {

    /**
     * Jobs 1 and 12 hand follow-up work to a Handler instead of finishing inline; the other
     * branches do their visible work on the thread that runs the task.
     */
    override fun run() {
        when (taskId) {
            0 -> TranslationHelper.applyTranslationResponses(target as ViewTranslationHost, payload as LongSparseArray<*>)

            1 -> {
                val monitor = target as MemoryMonitor
                val stats = monitor.collectMemoryStats()
                // Statistics are gathered on the current thread, then the reply is moved to the
                // monitor's main handler as job 3, so MethodResult.success runs there with the
                // stats map as its payload.
                monitor.mainHandler.post(CallbackTask(3, payload as MethodResult?, stats))
            }

            2 -> {
                val monitor = target as MemoryMonitor
                // With no listener the warning is dropped, and no reply callback is passed to
                // invokeMethod.
                monitor.listener?.invokeMethod("onMemoryWarning", payload, null)
            }

            3 -> (target as MethodResult).success(payload as LinkedHashMap<*, *>?)

            4 -> {
                val audioClock = target as AudioClock
                val position = audioClock.position()
                val callback = payload as IntResultCallback
                // The position is read and passed to the callback synchronously, on the thread
                // running this task.
                callback.onResult(position)
            }

            5 -> {
                val metric = payload as MetricsValue
                (target as MethodResult).success(metric.value)
            }

            6 -> (target as MethodResult).success(payload as String?)

            7 -> {
                val channel = (target as MessageHandler).channel as MethodChannel
                val args = payload as ChannelArguments?
                channel.invokeMethod("orientation_changed", args, null)
            }

            8 -> {
                val player = target as PlayerImpl
                val update = payload as PlaybackUpdate
                // Each update subtracts its operation count, and the snapshot is applied only when
                // the counter reaches zero; for example 3 pending minus 2 leaves 1 and nothing is
                // applied, then a later update with count 1 brings it to 0 and applies.
                player.pendingUpdates -= update.operationCount
                val remaining = player.pendingUpdates
                // A discontinuity from any update is remembered until the snapshot is applied, and
                // the last reported reason wins.
                if (update.hasDiscontinuity) {
                    player.discontinuityReason = update.discontinuityReason
                    player.hasDiscontinuity = true
                }
                if (remaining == 0) {
                    val timeline = (update.playbackInfo as PlaybackSnapshot).timeline
                    // Going from a non-empty to an empty timeline invalidates the masked seek
                    // position, so the index and position are reset.
                    if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
                        player.maskingIndex = -1
                        player.maskingPositionMs = 0L
                    }

                    if (!timeline.isEmpty()) {
                        val timelines = Arrays.asList(*(timeline as CompositeTimeline).timelines)
                        // Child timelines are matched to media item states by index, so their
                        // counts must be equal or the state check fails.
                        MediaChecks.checkState(timelines.size == player.mediaItemStates.size)
                        for (i in 0 until timelines.size) {
                            (player.mediaItemStates.get(i) as MediaItemState).timeline = timelines.get(i) as TimelineSnapshot
                        }
                    }

                    var isMediaPeriodPositionDiscontinuity = true
                    // Sentinel for an unset position
                    var discontinuityPositionUs = -9223372036854775807L
                    if (player.hasDiscontinuity) {
                        val mediaPeriodInfo = update.playbackInfo as PlaybackSnapshot
                        // The same period with a start equal to the current position means no real
                        // jump, so it is not reported as a position discontinuity.
                        if (mediaPeriodInfo.periodId == player.playbackInfo.periodId &&
                            mediaPeriodInfo.startPositionUs == player.playbackInfo.positionUs
                        ) {
                            isMediaPeriodPositionDiscontinuity = false
                        }
                        if (isMediaPeriodPositionDiscontinuity) {
                            // For content periods the period-relative start becomes a window
                            // position by adding the period's offset in its window; ads and empty
                            // timelines use the raw start.
                            if (!timeline.isEmpty() && !mediaPeriodInfo.periodId.isAd()) {
                                val mediaPeriodId = mediaPeriodInfo.periodId
                                val periodPositionUs = mediaPeriodInfo.startPositionUs
                                val period = player.period
                                timeline.getPeriodByUid(mediaPeriodId.periodUid, period)
                                discontinuityPositionUs = periodPositionUs + period.positionInWindowUs
                            } else {
                                discontinuityPositionUs = mediaPeriodInfo.startPositionUs
                            }
                        }
                    } else {
                        discontinuityPositionUs = -9223372036854775807L
                        isMediaPeriodPositionDiscontinuity = false
                    }

                    // Cleared before the update so the next batch starts with no carried-over
                    // discontinuity.
                    player.hasDiscontinuity = false
                    player.updatePlaybackInfo(
                        update.playbackInfo as PlaybackSnapshot,
                        1,
                        isMediaPeriodPositionDiscontinuity,
                        player.discontinuityReason,
                        discontinuityPositionUs,
                        -1
                    )
                }
            }

            9 -> {
                val message = payload as QueuedMessage
                try {
                    synchronized(message) {}
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // The message is marked processed even when its handler throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: PlaybackError) {
                    MediaChecks.logError("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // A PlaybackError is logged, then rethrown unchecked so it surfaces on the
                    // executing thread.
                    throw RuntimeException(e)
                }
            }

            10 -> {
                val holder = target as ReplayConfigHolder
                try {
                    val client: ConfigClient = holder.client
                    // Re-sends the client's request at the highest upload priority, passing 1 as
                    // the second argument.
                    val request = (client.request as ConfigRequest).withPriority(UploadPriority.HIGHEST)
                    ConfigRegistry.getInstance().uploader.upload(request, 1)
                } catch (e: Exception) {
                    // Failures are ignored; the latch is released either way
                }
                (payload as CountDownLatch).countDown()
            }

            11 -> {
                val host = target as com.google.crypto.tink.internal.q_2
                val sink = payload as ExternalMessageSink
                synchronized(sink) {}
                // Sends event 1013 with a ListenerEvent of 20 through the owner's diagnostics,
                // timed against the tracker's current period.
                val eventSink = host.g as PlaybackEventSink
                val diagnostics: PlayerDiagnostics = eventSink.owner.diagnostics
                diagnostics.sendEvent(
                    diagnostics.createEventTime(diagnostics.periodTracker.currentPeriodId as MediaItemRef?),
                    1013,
                    ListenerEvent(20)
                )
            }

            12 -> {
                val listener = payload as AnalyticsEventListener?
                val dispatcher = ((target as ChannelResponder).owner as AnalyticsRelay).dispatcher
                // If the dispatcher has no handler the notification is dropped; otherwise an
                // AnalyticsRunnable with argument 2 is posted to it.
                val handler = dispatcher.e as Handler?
                handler?.post(AnalyticsRunnable(dispatcher, listener, 2))
            }

            13 -> {
                // A null result cannot be answered, so the data is only logged as a warning
                // instead of throwing.
                val result = target as MethodResult?
                val data = payload as Serializable?
                if (result != null) {
                    result.success(data)
                } else {
                    Log.w(
                        "ffmpeg-kit-flutter",
                        String.format("ResultHandler can not send successful response %s on a null method call result.", data)
                    )
                }
            }

            14 -> (target as ActivityResultSink).deliver(payload as TranslationRequestKey?, Unit)

            15 -> (target as TypefaceHolder).onTypeface(payload as Typeface?)

            16 -> {
                // The reply goes through the target's delegate result, not through the target
                // itself.
                val callback = target as MethodResult
                val result = payload
                (callback.delegate as MethodResult).success(result)
            }

            17 -> {
                val channel = (target as EventChannelWrapper).channel
                // The JSON payload is sent as a string; a null channel drops the error.
                channel?.invokeMethod("notifyError", (payload as JSONObject).toString(), null)
            }

            18 -> {
                val queue = target as ReplayQueueHolder
                try {
                    // Every Throwable is caught and logged through the session's logger, so a
                    // failed migration never escapes this task.
                    queue.migrateBufferToQueue()
                } catch (t: Throwable) {
                    LogFormatter.logFailure(
                        "Session Replay migrateBufferToQueue failed: ",
                        t,
                        '.',
                        (payload as ReplaySession).config.logger
                    )
                }
            }

            19 -> {
                val action = target as Function0<*>
                val guard = payload as ReplayTaskGuard
                try {
                    action.invoke()
                } finally {
                    // The guard is released even when the action throws.
                    guard.release()
                }
            }

            20 -> {
                val queue = target as ReplayQueueHolder
                val event = payload as BrimeLioEvent
                val responder = queue.responder
                // Events are written to disk only when a responder exists and its session is
                // enabled; otherwise they may be held in memory below.
                if (responder != null && (responder.owner as ReplaySession).settings().enabled) {
                    val buffer = queue.buffer
                    try {
                        // Each event gets its own file in the buffer directory, named by a fresh
                        // unique id plus ".event".
                        val name = UniqueIds.next() + ".event"
                        val file = File(buffer.directory, name)
                        FileOutputStream(file).use { stream ->
                            val serializer = buffer.config.serializer()
                            val charset: Charset = Charsets.UTF_8
                            val writer: Writer = BufferedWriter(OutputStreamWriter(stream, charset), DEFAULT_BUFFER_SIZE)
                            serializer.gson.toJson(event, EventBuilder().type, writer)
                            writer.flush()
                        }
                        // The name is registered only after the file was written and flushed, and
                        // under the buffer's lock.
                        synchronized(buffer.lock) {
                            buffer.fileNames.add(name)
                        }
                    } catch (e: Throwable) {
                        // A write failure is only logged; the event is then absent from the disk
                        // buffer, but the depth log and flush check still run.
                        buffer.config.logger.log("Could not write replay buffer file: " + e)
                    }
                    queue.config.logger.log(
                        "Buffered replay event '" + event.event + "'. Buffer depth: " + queue.buffer.count()
                    )
                    // The responder is read again, and the queue is flushed only if the session is
                    // running and not paused, with paused read under the session's state lock.
                    val currentResponder = queue.responder
                    if (currentResponder != null) {
                        val session = currentResponder.owner as ReplaySession
                        val paused = synchronized(session.stateLock) { session.paused }
                        if (!paused && session.running) {
                            session.flushQueue(queue)
                        }
                    }
                } else {
                    val currentResponder = queue.responder
                    // With no responder, or a running but disabled session, the event is kept in
                    // pendingEvents; a stopped session drops it.
                    if (currentResponder == null || (currentResponder.owner as ReplaySession).running) {
                        queue.pendingEvents.add(event)
                    }
                }
            }

            21 -> {
                val handler = target as ActionHandler
                // getAndSet clears the flag atomically, so one setting of the flag leads to
                // handleFlagged at most once.
                val wasPending = (handler.pendingFlag as AtomicBoolean).getAndSet(false)
                val action = payload as ActionRunnable
                // handle always runs first; handleFlagged follows only when the flag had been set.
                handler.handle(action)
                if (wasPending) {
                    handler.handleFlagged(action)
                }
            }

            else -> {
                // Reached by any id outside 0 to 21, which answers the MethodResult with the raw
                // payload.
                val result = target as MethodResult
                try {
                    result.success(payload)
                } catch (e: IllegalStateException) {
                    // An IllegalStateException from success() is ignored
                }
            }
        }
    }
}
