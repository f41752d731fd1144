package app.auth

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

/**
 * Runs one of several unrelated actions chosen by action. The target must be the type its branch
 * casts to, or run throws ClassCastException.
 */
class ActionRunnable(
    val target: Any, val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                val a = target as AuthManager;
                a.checkStatus()
            }
            1 -> {
                val r = target as PendingRunner;
                // The task is cleared only after it finishes, so if run throws, it stays pending.
                val task = r.pendingTask ;
                if (task != null) {
                    task.run()
                    r.pendingTask = null
                }
            }
            2 -> {
                val l = target as DeferredAction;
                DeferredAction.execute(l)
            }
            3 -> {
                val runnable = target as LoaderTask;
                val fontFamilyResolver = runnable.state as LoaderState ;
                fontFamilyResolver.flutterJni.prefetchDefaultFontManager()
            }
            4 -> {
                AndroidViewHolder.U
                val c = target as HolderCallback;
                val runnable = c ;
                runnable.invoke()
            }
            // Same as action 4, minus the leading expression.
            5 -> {
                val c = target as HolderCallback;
                val runnable = c ;
                runnable.invoke()
            }
            6 -> {
                val n = target as io.flutter.plugin.platform.n_2;
                n.g(false)
            }
            7 -> {
                val a = target as AssetsModulesLoader;
                AssetsModulesLoader.a(a)
            }
            8 -> {
                val r = target as ReplayIntegration;
                ReplayIntegration.c(r)
            }
            9 -> {
                val s = target as RootViewsSpy;
                RootViewsSpy.Companion.a(s)
            }
            10 -> {
                val p = target as PixelCopyStrategy;
                PixelCopyStrategy.d(p)
            }
            11 -> {
                val b = target as LoggerBatchProcessor;
                LoggerBatchProcessor.a(b)
            }
            12 -> {
                val b = target as MetricsBatchProcessor;
                MetricsBatchProcessor.a(b)
            }
            13 -> {
                // Returns early when disabled, leaving checkingForChanges and all snapshots as
                // they were.
                val s = target as SemanticsTracker;
                if (!s.isEnabled()) {
                    return
                }
                val owner = s.view;
                owner.o(true)
                // Both syncs compare against the previous root, so they must run before
                // previousSemanticsRoot is replaced at the end.
                s.syncAppeared(owner.semanticsOwner.a(), s.previousSemanticsRoot)
                s.syncDisappeared(owner.semanticsOwner.a(), s.previousSemanticsRoot)
                val b = s.currentSemanticsNodes();
                val j = b.keys ;
                val l = b.metadata ;
                val m = l.size - 2 ;
                val previousSnapshot = s.previousSnapshots ;
                // Each metadata word holds eight control bytes; a byte below 0x80 marks an occupied slot.
                if (m >= 0) {
                    var v = 0 ;
                    while (true) {
                        var w = l[v] ;
                        val pair2 = ((((w.inv() shl 7) and w) and -9187201950435737472L) != -9187201950435737472L) ;
                        if (pair2) {
                            // l5 is 1 only when v equals m, so earlier words scan 8 slots and the
                            // last word scans 7. With m = 1, word 0 covers slots 0–7 and word 1
                            // covers 8–14.
                            val l5 = (v - m).inv() ushr 31 ;
                            val min2 = 8 - l5
                            for (i4 in 0 until min2) {
                                if ((w and 255L) < 128L) {
                                    // Slot index is word * 8 + byte, e.g. word 2, byte 3 gives
                                    // slot 19.
                                    val key2 = j[(v shl 3) + i4] ;
                                    val snapshot2 = previousSnapshot.get(key2) as ViewTranslationNodeSnapshot? ;
                                    val snapshot3 = b.get(key2) as ViewTranslationNodeWrapper? ;
                                    val value = snapshot3?.node ;
                                    // Every occupied key must have a node. A missing one is
                                    // reported and then aborts the pass with checkingForChanges
                                    // still true.
                                    if (value == null) {
                                        com.google.android.gms.internal.auth.n_2.u("no value for specified key")
                                        throw NullPointerException()
                                    }
                                    val p3 = value.config ;
                                    val bounds = value.id ;
                                    val arraySet2 = p3.props ;
                                    // A node with no earlier snapshot is new, so its current text
                                    // is always sent.
                                    if (snapshot2 == null) {
                                        for (it in p3) {
                                            val key4 = it.key ;
                                            if (key4 == TranslationTextKeys.TEXT) {
                                                val list = arraySet2[TranslationTextKeys.TEXT] as List<*>? ;
                                                val text = (list?.firstOrNull() as TranslationValue?).toString()
                                                val fVar4 = s.captureSession ;
                                                if (fVar4 != null) {
                                                    val m4 = fVar4.session ;
                                                    val autofillId2 = ContentCaptureCompat.newAutofillId(m4, ContentCaptureIdCompat.toAutofillId(fVar4.hostId), bounds.toLong()) ;
                                                    if (autofillId2 == null) {
                                                        com.google.android.gms.internal.auth.n_2.u("Invalid content capture ID")
                                                        throw NullPointerException()
                                                    }
                                                    ContentCaptureCompat.notifyViewTextChanged(m4, autofillId2, text)
                                                }
                                            }
                                        }
                                    } else {
                                        for (it in p3) {
                                            if ((it.key as TranslationValueKey) == TranslationTextKeys.TEXT) {
                                                val list2 = (snapshot2.config.props[TranslationTextKeys.TEXT] as List<*>?) ;
                                                val firstValue = (list2?.firstOrNull() as TranslationValue?) ;
                                                val list3 = (arraySet2[TranslationTextKeys.TEXT] as List<*>?) ;
                                                val secondValue = (list3?.firstOrNull() as TranslationValue?) ;
                                                // Known nodes send text only when the first text
                                                // value changed.
                                                if (firstValue != secondValue) {
                                                    val newValue = secondValue.toString() ;
                                                    val fVar5 = s.captureSession ;
                                                    if (fVar5 != null) {
                                                        val m5 = fVar5.session ;
                                                        val autofillId3 = ContentCaptureCompat.newAutofillId(m5, ContentCaptureIdCompat.toAutofillId(fVar5.hostId), bounds.toLong()) ;
                                                        if (autofillId3 == null) {
                                                            com.google.android.gms.internal.auth.n_2.u("Invalid content capture ID")
                                                            throw NullPointerException()
                                                        }
                                                        ContentCaptureCompat.notifyViewTextChanged(m5, autofillId3, newValue)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                w = w shr 8
                            }
                            // Only the last word scans fewer than 8 slots, so this ends the scan
                            // after it.
                            if (min2 != 8) {
                                break
                            }
                        }
                        if (v == m) {
                            break
                        }
                        v++
                    }
                }
                // Snapshots are rebuilt from the current nodes, so the next pass diffs against
                // this one.
                previousSnapshot.clear()
                val k2 = s.currentSemanticsNodes();
                val jArr2 = k2.keys ;
                val o02 = k2.values ;
                val l8 = k2.metadata ;
                val m6 = l8.size - 2 ;
                if (m6 >= 0) {
                    var i5 = 0 ;
                    while (true) {
                        var j4 = l8[i5] ;
                        val pair3 = ((((j4.inv() shl 7) and j4) and -9187201950435737472L) != -9187201950435737472L) ;
                        if (pair3) {
                            val l9 = (i5 - m6).inv() ushr 31 ;
                            val min3 = 8 - l9
                            for (i6 in 0 until min3) {
                                if ((j4 and 255L) < 128L) {
                                    val l10 = jArr2[(i5 shl 3) + i6] ;
                                    val snapshot4 = o02[(i5 shl 3) + i6] as ViewTranslationNodeWrapper ;
                                    previousSnapshot.set(l10, ViewTranslationNodeSnapshot(snapshot4.node, s.currentSemanticsNodes()))
                                }
                                j4 = j4 shr 8
                            }
                            if (min3 != 8) {
                                break
                            }
                        }
                        if (i5 == m6) {
                            break
                        }
                        i5++
                    }
                }
                s.previousSemanticsRoot = ViewTranslationNodeSnapshot(owner.semanticsOwner.a(), s.currentSemanticsNodes())
                // Cleared only after a complete pass.
                s.checkingForChanges = false
            }
            14 -> {
                val c = target as CameraSession;
                val camera = c.camera ;
                camera.start()
            }
            15 -> {
                val diagnostics = target as PlayerDiagnostics;
                // The event is sent before the listeners are released so they still receive it.
                diagnostics.sendEvent(diagnostics.currentEventTime(), 1028, ListenerEvent(3))
                diagnostics.listeners.release()
            }
            16 -> {
                val t = target as TrackedFuture;
                // get() on a cancelled future would throw CancellationException, so those are
                // skipped.
                if (t.isCancelled()) {
                    return
                }
                // Failures of the future are reported, never rethrown out of run.
                try {
                    t.get()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
            17 -> {
                val g = target as PlaybackMonitor;
                // 300000 ms is five minutes. Below that, nothing changes and the elapsed time
                // keeps counting.
                if (g.elapsedMs >= 300000L) {
                    (g.holder.owner as AnalyticsCollector).pendingFlush = true
                    g.elapsedMs = 0L
                }
            }
            18 -> {
                val d = target as NetworkInfoProvider;
                try {
                    val a_ctx = d.context ;
                    // Yields null rather than throwing if the service isn't a TelephonyManager.
                    val tm = a_ctx.getSystemService("phone") as? TelephonyManager ;
                    val networkName = tm?.networkOperatorName ;
                    // An empty operator name is stored as null.
                    d.carrierName = if (networkName.isNullOrEmpty()) null else networkName
                } catch (e: Throwable) {
                    // The carrier name is optional; leave it unchanged when it can't be read.
                }
                // Reset even when reading failed, so a later refresh isn't blocked.
                d.refreshing.set(false)
            }
            19 -> {
                val pVar = target as PushRegistrar;
                val client = pVar.client ;
                val onToken = TokenCallback(pVar, 1)
                val config = client.config as AndroidSdkConfig ;
                try {
                    // Touching the class fails when Firebase Messaging isn't bundled.
                    FirebaseMessaging.l_2
                } catch (e: Throwable) {
                    // Every failed check below logs and returns without requesting any token.
                    config.logger.log("Firebase Messaging not found on the classpath, skipping push token registration.")
                    return
                }
                val app = try {
                    AppInstance.getInstance()
                } catch (e: IllegalStateException) {
                    config.logger.log("Firebase is not initialized, skipping push token registration: $e.")
                    return
                } catch (e: Throwable) {
                    LogHelper.logWithCause("Failed to read Firebase project id, skipping push token registration: ", e, '.', config.logger)
                    return
                }
                val projectId = try {
                    app.checkNotDeleted()
                    app.options.projectId
                } catch (e: Throwable) {
                    LogHelper.logWithCause("Failed to read Firebase project id, skipping push token registration: ", e, '.', config.logger)
                    return
                }
                // A null or blank project id falls through to the "missing" log below.
                if (projectId != null && !projectId.isBlank()) {
                    try {
                        var useInstallationId = false
                        try {
                            app.checkNotDeleted()
                            val context = app.applicationContext
                            val metaData = ManifestReader.applicationInfo(context).metaData
                            if (metaData != null && metaData.getBoolean("firebase_messaging_installation_id_enabled", false)) {
                                useInstallationId = true
                            }
                        } catch (e: Throwable) {
                            // If the manifest flag can't be read, the FCM token path is used.
                            LogHelper.logWithCause("Failed to read firebase_messaging_installation_id_enabled, assuming FCM token registration: ", e, '.', (client.config as AndroidSdkConfig).logger)
                        }
                        // The flag switches registration to the installation ID, and the FCM token
                        // is then not requested.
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
                val e = target as CountdownGate;
                // All changes happen under the lock. A released gate ignores further calls.
                synchronized(e.lock) {
                    if (!e.released) {
                        e.remaining -= 1L
                        val remaining = e.remaining
                        // Reaching exactly zero completes the gate, and dropping below zero
                        // records a failure instead. A count of 2 needs two runs before complete()
                        // is called.
                        if (remaining <= 0L) {
                            if (remaining < 0L) {
                                val ise = IllegalStateException()
                                // Re-entering the same lock is allowed, since JVM monitors are
                                // reentrant.
                                synchronized(e.lock) {
                                    e.failure = ise
                                }
                            } else {
                                e.complete()
                            }
                        }
                    }
                }
            }
            21 -> {
                val a = target as MethodResult;
                val inner = a.delegate as MethodResult ;
                // Forwards the reply to the delegate.
                inner.notImplemented()
            }
            22 -> {
                val c = target as ScheduledCallback;
                val obs = c.action ;
                obs.invoke()
            }
            23 -> {
                // Blocks whichever thread runs this for 750 ms before refreshing.
                Thread.sleep(750L)
                val g = target as DelayedRefresher;
                g.refresh()
            }
            else -> {
                // Any action not matched above lands here, so its target must be an
                // ObserverAction.
                val c = target as ObserverAction;
                val observer = c ;
                observer.invoke()
            }
        }
    }
}
