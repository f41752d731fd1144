/*
 * Runs one deferred job against an untyped target object, picked by an integer action code; both
 * are fixed when the runnable is built. Each branch casts target to the type its code expects, so
 * pairing a code with the wrong object fails with ClassCastException only when run() executes.
 * Many branches make one call on the target. The longer branches diff semantics text for content
 * capture and then rebuild the saved snapshots, request a push token after a chain of Firebase
 * checks, and count down a gate under its lock.
 */
package app.auth

import android.content.Context
import android.telephony.TelephonyManager
import androidx.compose.ui.viewinterop.AndroidViewHolder
import app.activity.DeferredAction
import app.activity.PendingRunner
import app.analytics.ListenerEvent
import app.analytics.PlayerDiagnostics
import app.appcore.AppInstance
import app.callbacks.ScheduledCallback
import app.camera.CameraSession
import app.capture.ContentCaptureCompat
import app.capture.ContentCaptureIdCompat
import app.channel.MethodResult
import app.concurrent.TrackedFuture
import app.contentcapture.SemanticsTracker
import app.errors.ErrorReporter
import app.installations.InstallationsClient
import app.interop.HolderCallback
import app.loader.LoaderState
import app.loader.LoaderTask
import app.metadata.ManifestReader
import app.nodes.ViewTranslationNodeSnapshot
import app.nodes.ViewTranslationNodeWrapper
import app.platform.AndroidSdkConfig
import app.playback.AnalyticsCollector
import app.playback.PlaybackMonitor
import app.semantics.TranslationTextKeys
import app.semantics.TranslationValueKey
import app.support.TokenCallback
import app.sync.CountdownGate
import app.text.TranslationValue
import app.tracking.NetworkInfoProvider
import app.tracking.PushRegistrar
import app.tracking.TokenCompleteListener
import app.util.LogHelper
import app.widgets.DelayedRefresher
import app.widgets.ObserverAction
import com.google.firebase.messaging.FirebaseMessaging
import io.sentry.android.core.internal.modules.AssetsModulesLoader
import io.sentry.android.replay.ReplayIntegration
import io.sentry.android.replay.RootViewsSpy
import io.sentry.android.replay.screenshot.PixelCopyStrategy
import io.sentry.logger.LoggerBatchProcessor
import io.sentry.metrics.MetricsBatchProcessor

class ActionRunnable(
    val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val manager = target as AuthManager
                manager.checkStatus()
            }
            1 -> {
                val runner = target as PendingRunner
                // Runs the stored task once and then clears it, so a second run() on the same
                // runner does nothing; if task.run() throws, pendingTask stays set.
                val task = runner.pendingTask
                if (task != null) {
                    task.run()
                    runner.pendingTask = null
                }
            }
            2 -> {
                val deferred = target as DeferredAction
                DeferredAction.execute(deferred)
            }
            3 -> {
                val task = target as LoaderTask
                // The cast requires task.state to be a LoaderState; any other state throws
                // ClassCastException before anything is prefetched.
                val loaderState = task.state as LoaderState
                loaderState.flutterJni.prefetchDefaultFontManager()
            }
            4 -> {
                AndroidViewHolder.U
                val callback = target as HolderCallback
                callback.invoke()
            }
            5 -> {
                val callback = target as HolderCallback
                callback.invoke()
            }
            6 -> {
                val platformView = target as io.flutter.plugin.platform.n_2
                platformView.g(false)
            }
            7 -> {
                val loader = target as AssetsModulesLoader
                AssetsModulesLoader.a(loader)
            }
            8 -> {
                val replay = target as ReplayIntegration
                ReplayIntegration.c(replay)
            }
            9 -> {
                val spy = target as RootViewsSpy
                RootViewsSpy.Companion.a(spy)
            }
            10 -> {
                val strategy = target as PixelCopyStrategy
                PixelCopyStrategy.d(strategy)
            }
            11 -> {
                val processor = target as LoggerBatchProcessor
                LoggerBatchProcessor.a(processor)
            }
            12 -> {
                val processor = target as MetricsBatchProcessor
                MetricsBatchProcessor.a(processor)
            }
            13 -> {
                val tracker = target as SemanticsTracker
                // A disabled tracker returns at once, leaving previousSnapshots,
                // previousSemanticsRoot and checkingForChanges as they were.
                if (!tracker.isEnabled()) {
                    return
                }
                val view = tracker.view
                view.o(true)
                // Appeared and disappeared nodes are reconciled against the root saved by the
                // previous pass, before the text diff below reads the node map.
                tracker.syncAppeared(view.semanticsOwner.a(), tracker.previousSemanticsRoot)
                tracker.syncDisappeared(view.semanticsOwner.a(), tracker.previousSemanticsRoot)
                val nodes = tracker.currentSemanticsNodes()
                val keys = nodes.keys
                val metadata = nodes.metadata
                // metadata.size - 2 is the index of the last word that holds control bytes. With
                // fewer than two words it is negative and the scan is skipped; with size 3, words
                // 0 and 1 are read.
                val lastWord = metadata.size - 2
                val previousSnapshots = tracker.previousSnapshots
                // Each metadata word holds eight control bytes; a byte below 0x80 marks an occupied slot.
                if (lastWord >= 0) {
                    var wordIndex = 0
                    while (true) {
                        var word = metadata[wordIndex]
                        // A word whose masked test equals the constant is skipped whole, without
                        // looking at its eight bytes; any other word goes through the per-slot
                        // loop.
                        val hasUsedSlot = ((((word.inv() shl 7) and word) and -9187201950435737472L) != -9187201950435737472L)
                        if (hasUsedSlot) {
                            // lastWordBit is 1 only when wordIndex equals lastWord, so earlier
                            // words scan 8 slots and the last word scans 7. With lastWord = 1,
                            // word 0 covers slots 0–7 and word 1 covers 8–14.
                            val lastWordBit = (wordIndex - lastWord).inv() ushr 31
                            val slotCount = 8 - lastWordBit
                            for (slot in 0 until slotCount) {
                                if ((word and 255L) < 128L) {
                                    // The key index is wordIndex * 8 + slot, matching eight slots
                                    // per word; word 2, slot 3 reads keys[19].
                                    val key = keys[(wordIndex shl 3) + slot]
                                    val previous = previousSnapshots.get(key)
                                    val current = nodes.get(key)
                                    val node = current?.node
                                    // Every occupied key is expected to map to a node; a missing
                                    // one aborts the whole pass with NullPointerException before
                                    // previousSnapshots is rebuilt.
                                    if (node == null) {
                                        com.google.android.gms.internal.auth.n_2.u("no value for specified key")
                                        throw NullPointerException()
                                    }
                                    val config = node.config
                                    val nodeId = node.id
                                    val props = config.props
                                    // With no snapshot from the last pass the node counts as new
                                    // and its text is always sent; otherwise text is sent only
                                    // when the first TEXT value differs from the saved one.
                                    if (previous == null) {
                                        // The send happens once for each config entry whose key is
                                        // TEXT, so a config without TEXT sends nothing.
                                        for (it in config) {
                                            if (it.key == TranslationTextKeys.TEXT) {
                                                // Only the first value of the TEXT list is sent; a
                                                // missing or empty list turns into the string "null"
                                                // through Kotlin's nullable toString().
                                                val list = props[TranslationTextKeys.TEXT] as List<*>?
                                                val text = (list?.firstOrNull() as TranslationValue?).toString()
                                                val capture = tracker.captureSession
                                                // Without a capture session no change is reported,
                                                // but the scan still runs and the snapshots are
                                                // still rebuilt.
                                                if (capture != null) {
                                                    val session = capture.session
                                                    // The host ID and the node ID widened to Long
                                                    // together build the ID that notifyViewTextChanged
                                                    // targets; a null result aborts the pass.
                                                    val autofillId = ContentCaptureCompat.newAutofillId(session, ContentCaptureIdCompat.toAutofillId(capture.hostId), nodeId.toLong())
                                                    if (autofillId == null) {
                                                        com.google.android.gms.internal.auth.n_2.u("Invalid content capture ID")
                                                        throw NullPointerException()
                                                    }
                                                    ContentCaptureCompat.notifyViewTextChanged(session, autofillId, text)
                                                }
                                            }
                                        }
                                    } else {
                                        for (it in config) {
                                            if ((it.key as TranslationValueKey) == TranslationTextKeys.TEXT) {
                                                val previousTexts = previous.config.props[TranslationTextKeys.TEXT] as List<*>?
                                                val previousText = previousTexts?.firstOrNull() as TranslationValue?
                                                val currentTexts = props[TranslationTextKeys.TEXT] as List<*>?
                                                val currentText = currentTexts?.firstOrNull() as TranslationValue?
                                                if (previousText != currentText) {
                                                    val newValue = currentText.toString()
                                                    val capture = tracker.captureSession
                                                    if (capture != null) {
                                                        val session = capture.session
                                                        val autofillId = ContentCaptureCompat.newAutofillId(session, ContentCaptureIdCompat.toAutofillId(capture.hostId), nodeId.toLong())
                                                        if (autofillId == null) {
                                                            com.google.android.gms.internal.auth.n_2.u("Invalid content capture ID")
                                                            throw NullPointerException()
                                                        }
                                                        ContentCaptureCompat.notifyViewTextChanged(session, autofillId, newValue)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Shifting right by eight brings the next slot's control byte into
                                // the low byte for the next iteration.
                                word = word shr 8
                            }
                            // A short count occurs only on the last word, so this break ends the
                            // scan the same way the wordIndex check below does.
                            if (slotCount != 8) {
                                break
                            }
                        }
                        if (wordIndex == lastWord) {
                            break
                        }
                        wordIndex++
                    }
                }
                // The saved snapshots are cleared only after the diff has read them, then refilled
                // from the current nodes so the next pass compares against this one.
                previousSnapshots.clear()
                val currentNodes = tracker.currentSemanticsNodes()
                val currentKeys = currentNodes.keys
                val currentValues = currentNodes.values
                val currentMetadata = currentNodes.metadata
                val currentLastWord = currentMetadata.size - 2
                if (currentLastWord >= 0) {
                    var currentWordIndex = 0
                    while (true) {
                        var currentWord = currentMetadata[currentWordIndex]
                        val hasCurrentUsedSlot = ((((currentWord.inv() shl 7) and currentWord) and -9187201950435737472L) != -9187201950435737472L)
                        if (hasCurrentUsedSlot) {
                            val currentLastWordBit = (currentWordIndex - currentLastWord).inv() ushr 31
                            val currentSlotCount = 8 - currentLastWordBit
                            for (currentSlot in 0 until currentSlotCount) {
                                if ((currentWord and 255L) < 128L) {
                                    val currentKey = currentKeys[(currentWordIndex shl 3) + currentSlot]
                                    // Values share the key's slot index, so the same wordIndex * 8
                                    // + slot offset reads the matching wrapper.
                                    val wrapper = currentValues[(currentWordIndex shl 3) + currentSlot] as ViewTranslationNodeWrapper
                                    // Each snapshot pairs the node with the result of another
                                    // currentSemanticsNodes() call, made once for every occupied
                                    // slot.
                                    previousSnapshots.set(currentKey, ViewTranslationNodeSnapshot(wrapper.node, tracker.currentSemanticsNodes()))
                                }
                                currentWord = currentWord shr 8
                            }
                            if (currentSlotCount != 8) {
                                break
                            }
                        }
                        if (currentWordIndex == currentLastWord) {
                            break
                        }
                        currentWordIndex++
                    }
                }
                // The root snapshot stored here is what the next pass hands to syncAppeared and
                // syncDisappeared.
                tracker.previousSemanticsRoot = ViewTranslationNodeSnapshot(view.semanticsOwner.a(), tracker.currentSemanticsNodes())
                // checkingForChanges is cleared only when a pass finishes; the disabled return and
                // the throws above leave it unchanged.
                tracker.checkingForChanges = false
            }
            14 -> {
                val cameraSession = target as CameraSession
                cameraSession.camera.start()
            }
            15 -> {
                val diagnostics = target as PlayerDiagnostics
                // The event is sent before release(), so listeners that are still registered
                // receive it.
                diagnostics.sendEvent(diagnostics.currentEventTime(), 1028, ListenerEvent(3))
                diagnostics.listeners.release()
            }
            16 -> {
                val future = target as TrackedFuture
                // Cancelled futures are skipped; for the others, get() is called and any exception
                // it throws goes to ErrorReporter instead of out of run().
                if (future.isCancelled()) {
                    return
                }
                try {
                    future.get()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
            17 -> {
                val monitor = target as PlaybackMonitor
                // 300000 ms is five minutes. Once elapsedMs reaches it, a flush is flagged and the
                // counter restarts at 0; at 299999 nothing changes.
                if (monitor.elapsedMs >= 300000L) {
                    (monitor.holder.owner as AnalyticsCollector).pendingFlush = true
                    monitor.elapsedMs = 0L
                }
            }
            18 -> {
                val provider = target as NetworkInfoProvider
                try {
                    val tm = provider.context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                    val networkName = tm?.networkOperatorName
                    // An empty or null operator name is stored as null, so a successful lookup
                    // leaves carrierName either null or non-empty.
                    provider.carrierName = if (networkName.isNullOrEmpty()) null else networkName
                } catch (e: Throwable) {
                    // The carrier name is optional; leave it unchanged when it can't be read.
                }
                // refreshing is reset after the try, so it is cleared whether or not the carrier
                // lookup succeeded.
                provider.refreshing.set(false)
            }
            19 -> {
                val registrar = target as PushRegistrar
                val client = registrar.client
                val onToken = TokenCallback(registrar, 1)
                // Every skip path below logs through this config's logger and returns without
                // making a token request.
                val config = client.config as AndroidSdkConfig
                try {
                    // Touching the class fails when Firebase Messaging isn't bundled.
                    FirebaseMessaging.l_2
                } catch (e: Throwable) {
                    config.logger.log("Firebase Messaging not found on the classpath, skipping push token registration.")
                    return
                }
                // IllegalStateException is logged as Firebase not being initialized; any other
                // failure is logged together with its cause.
                val app = try {
                    AppInstance.getInstance()
                } catch (e: IllegalStateException) {
                    config.logger.log("Firebase is not initialized, skipping push token registration: $e.")
                    return
                } catch (e: Throwable) {
                    LogHelper.logWithCause("Failed to read Firebase project id, skipping push token registration: ", e, '.', config.logger)
                    return
                }
                // The project ID is read after checkNotDeleted(); a failure here aborts
                // registration, just as the lookups above do.
                val projectId = try {
                    app.checkNotDeleted()
                    app.options.projectId
                } catch (e: Throwable) {
                    LogHelper.logWithCause("Failed to read Firebase project id, skipping push token registration: ", e, '.', config.logger)
                    return
                }
                // A null or blank project ID falls through to the missing-ID log at the end
                // instead of requesting a token.
                if (projectId != null && !projectId.isBlank()) {
                    try {
                        // The manifest flag defaults to false, and a failure while reading the
                        // metadata also leaves it false, so the FCM token request is the fallback.
                        var useInstallationId = false
                        try {
                            app.checkNotDeleted()
                            val context = app.applicationContext
                            val metaData = ManifestReader.applicationInfo(context).metaData
                            if (metaData != null && metaData.getBoolean("firebase_messaging_installation_id_enabled", false)) {
                                useInstallationId = true
                            }
                        } catch (e: Throwable) {
                            LogHelper.logWithCause("Failed to read firebase_messaging_installation_id_enabled, assuming FCM token registration: ", e, '.', config.logger)
                        }
                        // With the flag set, the Installation ID is requested instead of an FCM
                        // token; both listeners get the same callback, project ID and client and
                        // differ only in the label string.
                        if (useInstallationId) {
                            val task = InstallationsClient.getInstance(app).getId()
                            task.addOnCompleteListener(TokenCompleteListener(onToken, projectId, client, "Firebase Installation ID"))
                            return
                        }
                        val task = FirebaseMessaging.getInstance().token
                        task.addOnCompleteListener(TokenCompleteListener(onToken, projectId, client, "push token"))
                        return
                    } catch (e: Throwable) {
                        LogHelper.logWithCause("Failed to request Firebase push token: ", e, '.', config.logger)
                        return
                    }
                }
                config.logger.log("Firebase project id is missing, skipping push token registration.")
            }
            20 -> {
                val gate = target as CountdownGate
                // Decrements happen under gate.lock, and once released is true further runs change
                // nothing.
                synchronized(gate.lock) {
                    if (!gate.released) {
                        gate.remaining -= 1L
                        val remaining = gate.remaining
                        // Reaching exactly zero completes the gate; going below zero records an
                        // IllegalStateException as the failure. With remaining at 1, one run
                        // completes the gate, and a further run before released is set takes it to
                        // -1.
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                // Entering gate.lock again here works because JVM monitors are
                                // reentrant for the thread that already holds them.
                                synchronized(gate.lock) {
                                    gate.failure = IllegalStateException()
                                }
                            } else {
                                gate.complete()
                            }
                        }
                    }
                }
            }
            21 -> {
                val result = target as MethodResult
                // The delegate must itself be a MethodResult; the call is forwarded to it
                // unchanged.
                val inner = result.delegate as MethodResult
                inner.notImplemented()
            }
            22 -> {
                val callback = target as ScheduledCallback
                callback.action.invoke()
            }
            23 -> {
                // The 750 ms sleep blocks whichever thread runs this, and refresh() is called only
                // after it.
                Thread.sleep(750L)
                val refresher = target as DelayedRefresher
                refresher.refresh()
            }
            else -> {
                val observer = target as ObserverAction
                observer.invoke()
            }
        }
    }
}
