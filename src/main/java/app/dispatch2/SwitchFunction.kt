/*
 * Bundles many unrelated actions behind one zero-argument function. The constructor captures a
 * target object and an integer kind, and each call to invoke casts the target to the type that
 * kind expects, runs that action and returns its result or Unit. Kinds 0 through 23 each have a
 * branch of their own, and any other value falls to the surveys delegate lookup. Apart from the
 * two constructor fields no state is kept, so an instance can be invoked again, but a target of
 * the wrong type fails with a ClassCastException. Some branches block the calling thread for a
 * long time, such as the logcat reader and the class-path scan.
 */
package app.dispatch2

import app.analytics.AnalyticsPlugin
import app.dispatch.DispatchRunnable
import app.brimelio.support.HttpApi
import app.brimelio.support.ReplayStorageAccess
import runner.DispatchTask
import F5.j_2
import Nb.p_2
import Nb.w_2
import Nb.x_2
import webview.bridge.ResultMapper
import Ub.r
import Z4.a_2
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Handler
import android.os.Looper
import binding.Binding
import binding.BindingSource
import cc.L_2
import cc.v_2
import cc.z_2
import com.garvorix.fitness.MainActivity
import com.brimelio.surveys.BrimeLioSurveysDelegate
import com.revenuecat.purchases_ui_flutter.views.CustomerCenterView
import com.revenuecat.purchases_ui_flutter.views.PaywallFooterView
import com.revenuecat.purchases_ui_flutter.views.PaywallView
import crash.NativeCrashStore
import dc.g_2
import sorting.SortKey
import share.ConfigClient
import io.sentry.flutter.SafeReplayRecorderCallbacks
import io.sentry.flutter.SentryFlutterPlugin
import java.io.File
import java.io.IOException
import java.net.URI
import java.security.cert.X509Certificate
import java.util.Collections
import javax.net.ssl.SSLPeerUnverifiedException
import logcat.LogcatListener
import replay.ReplayStorage
import surveys.SurveysIntegration
import worker.WorkerHost

// Runs one of several actions on the captured target; `kind` selects which.
class SwitchFunction(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Any? {

    override fun invoke(): Any? {
        // kind picks the branch; values outside 0..23, negatives included, fall to the else
        // branch.
        return when (kind) {
            0 -> {
                val storage = (target as ReplayStorageOwner).storage
                // When the storage settings are disabled the answer is false whatever the session
                // holds.
                if (storage.settings.enabled) {
                    val session = storage.session
                    // Precedence groups this into three alternatives, any of which yields true:
                    // there is no session; the session is neither active nor pending; or the
                    // session follows its storage while that storage is enabled.
                    session == null || !session.active.get() && !session.pending ||
                        session.followsStorage && session.storage.settings.enabled
                } else {
                    false
                }
            }
            1 -> {
                val client = (target as HttpApi).client
                // A fresh builder is filled from the client's fields one by one, so the new object
                // starts from the client's values.
                val builder = w_2()
                builder.a = client.a
                builder.b = client.C
                builder.c.addAll(client.b)
                builder.d.addAll(client.c)
                builder.e = client.d
                builder.g = client.f
                builder.h = client.g
                builder.i = client.h
                builder.j = client.i
                builder.k = client.j
                builder.l = client.k
                builder.m = client.l_2
                builder.n = client.m
                builder.o = client.n
                builder.p = client.o
                builder.q = client.p
                builder.r = client.q
                builder.s = client.r
                builder.t = client.s
                builder.u = client.t
                builder.v = client.u
                builder.w = client.v
                builder.x = client.w
                builder.y = client.x
                builder.z = client.y
                builder.A = client.z
                builder.B = client.A
                builder.C = client.B
                // This is the one builder field that is set to a fixed value instead of copied
                // from the client.
                builder.f = false
                // The object built from the finished builder is the branch's result.
                x_2(builder)
            }
            2 -> {
                // Clears the existing log buffer first, so the reader below sees only lines
                // written after this point.
                Runtime.getRuntime().exec("logcat -c")
                val process = Runtime.getRuntime().exec("logcat")

                // The process is stored on the listener before any line is read.
                val accessor = target as LogcatListener
                accessor.process = process

                if (process != null) {
                    try {
                        // Blocks the calling thread until the stream ends, and use closes the
                        // reader both on a normal end and on failure.
                        process.inputStream.bufferedReader().use { reader ->
                            for (line in reader.lineSequence()) {
                                // Each line is posted to the main looper, so onLine runs on the
                                // main thread in arrival order while the reading stays on this
                                // thread.
                                Handler(Looper.getMainLooper()).post { accessor.onLine(line) }
                            }
                        }
                    } catch (e: IOException) {
                        // reading simply stops when the log stream fails
                    }
                }
                Unit
            }
            3 -> {
                // Only SSLPeerUnverifiedException becomes an empty list; any other failure, or a
                // result that is not a List, propagates to the caller.
                val func = target as Function0<*>
                try {
                    func.invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            4 -> {
                // Returns the target unchanged, failing with ClassCastException if it is not a
                // List.
                target as List<*>
            }
            // Every element from a() is cast one by one, so a single non-certificate element
            // throws ClassCastException.
            5 -> {
                ((target as p_2).a() as Iterable<*>).map { it as X509Certificate }
            }
            6 -> {
                // The activity is preferred when set, otherwise the context is used; for a package
                // named com.example the result is com.example.flutter.share_provider.
                val configClient = target as ConfigClient
                val activity: Context? = configClient.activity
                (activity ?: configClient.context as Context).packageName + ".flutter.share_provider"
            }

            7 -> {
                val connection = target as r
                try {
                    // If this call throws IOException, the connection's a is called with
                    // PROTOCOL_ERROR for both codes and the exception, and the branch still
                    // returns Unit.
                    connection.U.g(2, 0, false)
                } catch (e: IOException) {
                    connection.a(Ub.b_2.PROTOCOL_ERROR, Ub.b_2.PROTOCOL_ERROR, e)
                }
                Unit
            }

            // Kinds 8 to 10 each pass the target view to a function on its own class and return
            // whatever that function returns.
            8 -> {
                CustomerCenterView.a(target as CustomerCenterView)
            }

            9 -> {
                PaywallFooterView.a(target as PaywallFooterView)
            }

            10 -> {
                PaywallView.b(target as PaywallView)
            }
            11 -> {
                // Builds a list of roots from the class loader's resources: a directory root for
                // each file URL and a zip-backed root for each jar holding a manifest.
                val resourceFileSystem = target as g_2
                val classLoader = resourceFileSystem.e
                val systemFileSystem = resourceFileSystem.g

                val fileRoots = ArrayList<Pair<v_2, z_2>>()
                // Each URL returned for the empty resource name is kept only when its protocol is
                // file.
                for (url in Collections.list(classLoader.getResources(""))) {
                    val root = if (url.protocol != "file") null else Pair(systemFileSystem, a_2.l(File(url.toURI())))
                    if (root != null) {
                        fileRoots.add(root)
                    }
                }

                val jarRoots = ArrayList<Pair<L_2, z_2>>()
                // Each manifest URL stands for one jar. URLs not starting with jar:file:, and
                // those without a "!", add nothing.
                for (url in Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))) {
                    val urlString = url.toString()
                    var root: Pair<L_2, z_2>? = null
                    if (urlString.startsWith("jar:file:")) {
                        val suffixStart = urlString.lastIndexOf("!")
                        if (suffixStart != -1) {
                            // Drops the four-character jar: prefix and everything from the last
                            // "!", so jar:file:/x/a.jar!/META-INF/MANIFEST.MF becomes
                            // file:/x/a.jar.
                            val zipPath = a_2.l(File(URI.create(urlString.substring(4, suffixStart))))
                            val predicate = ResultMapper(7)
                            val fileHandle = systemFileSystem.r(zipPath)
                            val zipFileSystem = try {
                                // search backwards for the end of central directory record
                                var scanOffset = fileHandle.c() - 22
                                if (scanOffset < 0L) {
                                    throw IOException("not a zip: size=" + fileHandle.c())
                                }
                                // The scan goes back at most 65536 bytes past that start to cover
                                // a trailing archive comment. For a 100000-byte file it tries
                                // offsets 99978 down to 34442.
                                val stopOffset = Math.max(scanOffset - 65536L, 0L)
                                var record: K2.p_2? = null
                                var commentLength = 0
                                do {
                                    val eocdSource = j_2.J(fileHandle.d(scanOffset))
                                    try {
                                        // The signature must match at exactly this offset;
                                        // otherwise the source is closed and the scan moves back
                                        // one byte.
                                        if (eocdSource.i() == 101010256) {
                                            val diskNumber = eocdSource.o().toInt() and 0xffff
                                            val diskWithCentralDir = eocdSource.o().toInt() and 0xffff
                                            val entryCount = (eocdSource.o().toInt() and 0xffff).toLong()
                                            val totalEntryCount = (eocdSource.o().toInt() and 0xffff).toLong()
                                            // Multi-disk archives are rejected: the two entry
                                            // counts must agree and both disk numbers must be
                                            // zero.
                                            if (entryCount != totalEntryCount || diskNumber != 0 || diskWithCentralDir != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            // Skips the four bytes between the counts and the
                                            // central directory offset.
                                            eocdSource.t(4L)
                                            // The mask reads the offset as unsigned, so values
                                            // above Int.MAX_VALUE stay positive.
                                            val centralDirectoryOffset = eocdSource.i().toLong() and 0xffffffffL
                                            commentLength = eocdSource.o().toInt() and 0xffff
                                            record = K2.p_2(commentLength, entryCount, centralDirectoryOffset)
                                            eocdSource.q(commentLength)
                                        }
                                    } catch (e: Throwable) {
                                        eocdSource.close()
                                        throw e
                                    }
                                    eocdSource.close()
                                    // Breaking before the decrement leaves scanOffset at the
                                    // record's start, which the locator check below relies on.
                                    if (record != null) break
                                    scanOffset += -1L
                                } while (scanOffset >= stopOffset)
                                var eocdRecord = record
                                    ?: throw IOException("not a zip: end of central directory signature not found")

                                // a zip64 locator, when present, sits just before the record
                                val locatorOffset = scanOffset - 20
                                // The check runs only when the offset 20 bytes before the record
                                // is positive; otherwise the plain record is used as found.
                                if (locatorOffset > 0L) {
                                    j_2.J(fileHandle.d(locatorOffset)).use { locatorSource ->
                                        if (locatorSource.i() == 117853008) {
                                            val diskWithZip64Record = locatorSource.i()
                                            val zip64RecordOffset = locatorSource.j()
                                            // The third field read must equal 1 and the disk
                                            // number must be zero, otherwise the archive counts as
                                            // spanned.
                                            if (locatorSource.i() != 1 || diskWithZip64Record != 0) {
                                                throw IOException("unsupported zip: spanned")
                                            }
                                            j_2.J(fileHandle.d(zip64RecordOffset)).use { zip64Source ->
                                                val signature = zip64Source.i()
                                                if (signature != 101075792) {
                                                    throw IOException(
                                                        "bad zip: expected " + dc.b_2.c(101075792) +
                                                            " but was " + dc.b_2.c(signature)
                                                    )
                                                }
                                                // Skips 12 bytes after the signature to reach the
                                                // disk numbers.
                                                zip64Source.t(12L)
                                                val diskNumber = zip64Source.i()
                                                val diskWithCentralDir = zip64Source.i()
                                                val entryCount = zip64Source.j()
                                                // As with the plain record, the entry count is read
                                                // twice and both reads must match.
                                                if (entryCount != zip64Source.j() || diskNumber != 0 || diskWithCentralDir != 0) {
                                                    throw IOException("unsupported zip: spanned")
                                                }
                                                zip64Source.t(8L)
                                                val centralDirectoryOffset = zip64Source.j()
                                                // The zip64 count and offset replace the plain ones,
                                                // while the comment length from the plain record is
                                                // kept.
                                                eocdRecord = K2.p_2(commentLength, entryCount, centralDirectoryOffset)
                                            }
                                        }
                                    }
                                }

                                val entries = ArrayList<SortKey>()
                                // Reading starts at the central directory offset and decodes
                                // exactly entryCount entries in sequence.
                                j_2.J(fileHandle.d(eocdRecord.b)).use { centralDirectory ->
                                    var index = 0L
                                    val entryCount = eocdRecord.a
                                    while (index < entryCount) {
                                        val entry = dc.b_2.d(centralDirectory)
                                        // A single entry pointing at or past the central directory
                                        // aborts the whole archive.
                                        if (entry.localHeaderOffset >= eocdRecord.b) {
                                            throw IOException("bad zip: local file header offset >= central directory offset")
                                        }
                                        // Only entries the predicate accepts are kept; the others
                                        // are still read and then dropped.
                                        if (predicate.invoke(entry) as Boolean) {
                                            entries.add(entry)
                                        }
                                        index += 1L
                                    }
                                }
                                L_2(zipPath, systemFileSystem, dc.b_2.b(entries))
                            } catch (e: Throwable) {
                                try {
                                    fileHandle.close()
                                } catch (closeError: Throwable) {
                                    e.addSuppressed(closeError)
                                }
                                throw e
                            }
                            // a failed close after a successful read is ignored
                            try {
                                fileHandle.close()
                            } catch (ignored: Throwable) {
                            }
                            // Each jar root pairs the zip file system with g_2.v.
                            root = Pair(zipFileSystem, g_2.v)
                        }
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                // Jar roots come first in the combined list, followed by the file roots.
                jarRoots + fileRoots
            }

            12 -> SentryFlutterPlugin.Companion.b(target as SafeReplayRecorderCallbacks)
            // Each call returns a new iterator over the array's current contents.
            13 -> (target as Array<Any?>).iterator()

            // MODE_PRIVATE preferences; an unset key reads as 0. Consent counts as given only from
            // version 3 up, so a stored 2 gives false and 3 or 4 gives true.
            14 -> (target as MainActivity).getSharedPreferences("privacy_consent", 0)
                .getInt("accepted_policy_version", 0) >= 3

            15 -> {
                val activity = target as Activity
                // The app's own launch intent is reused. setPackage(null) removes any explicit
                // package, and setFlags replaces all existing flags with CLEAR_TOP alone.
                val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                launchIntent?.setPackage(null)
                launchIntent?.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(launchIntent)
                Unit
            }

            16 -> Binding(target as BindingSource)

            17 -> ReplayStorageAccess(target as ReplayStorage)
            // Returns the captured target itself, unchanged.
            18 -> target
            // Reading value runs the lazy initializer on first access; later calls return the
            // cached PackageInfo.
            19 -> (target as Lazy<*>).value as PackageInfo

            20 -> (target as Context).cacheDir

            21 -> {
                val plugin = target as AnalyticsPlugin
                // Each call builds a new store from the plugin's context and configured storage
                // path.
                NativeCrashStore(plugin.context, plugin.config.storagePath)
            }

            22 -> {
                val host = target as WorkerHost
                // The worker starts only when autoStart is set, and a null worker is skipped
                // without error.
                if (host.autoStart) {
                    host.worker?.start()
                }
                Unit
            }

            23 -> {
                (target as DispatchTask).run()
                Unit
            }

            else -> {
                val integration = target as SurveysIntegration
                var delegate: BrimeLioSurveysDelegate? = null
                // The Compose delegate class is looked up by name and built with the integration's
                // context. Any Throwable, such as a missing class, a missing constructor or a
                // failed cast, is logged, and the branch then returns null.
                try {
                    val instance = Class.forName("com.brimelio.android.surveys.compose.BrimeLioSurveysComposeDelegate")
                        .getConstructor(Context::class.java).newInstance(integration.context)
                    val composeDelegate = instance as BrimeLioSurveysDelegate
                    integration.config.logger.log("Surveys: auto-discovered Compose UI delegate.")
                    delegate = composeDelegate
                } catch (e: Throwable) {
                    integration.config.logger.log("Surveys: Compose UI module not found, using default delegate: $e")
                }
                delegate
            }
        }
    }
}
