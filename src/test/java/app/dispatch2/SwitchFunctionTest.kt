/*
 * Drives SwitchFunction, which takes a target and an integer kind and is invoked with no
 * arguments, through one kind per test and checks what each kind returns or does to its target.
 * The run helper builds and invokes it in one step, so every test is a pair of input object and
 * kind. Kinds that act later are checked only after the main looper is idled or the started thread
 * is joined. The jar and roots helpers build small archives in a temporary folder and feed them to
 * kind 11 through a class loader.
 */
package app.dispatch2

import Nb.*
import Ub.*
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.*
import android.os.Looper
import app.brimelio.support.HttpApi
import app.brimelio.support.ReplayStorageAccess
import app.channel.MethodResult
import binding.*
import cc.*
import com.brimelio.android.surveys.compose.BrimeLioSurveysComposeDelegate
import com.garvorix.fitness.MainActivity
import com.revenuecat.purchases_ui_flutter.views.*
import config.BrimeLioConfig
import dc.g_2
import io.sentry.flutter.SafeReplayRecorderCallbacks
import java.io.*
import java.net.URLClassLoader
import java.nio.*
import java.security.KeyStore
import java.util.zip.*
import javax.net.ssl.*
import logcat.LogcatListener
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import replay.*
import runner.DispatchTask
import surveys.SurveysIntegration
import worker.WorkerHost

@RunWith(RobolectricTestRunner::class)
class SwitchFunctionTest {
    /**
     * TemporaryFolder deletes its files after each test, so names like plain.jar can be reused
     * from test to test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun run(target: Any?, kind: Int) = SwitchFunction(target, kind)()

    @Test fun replayDecision() {
        val storage = ReplayStorage()
        val session = ReplaySession().apply { this.storage = ReplayStorage(); active.set(true) }
        // Each lambda changes the shared storage or session before the next run, so the changes
        // add up: the fourth result is read with storage enabled, the session attached and the
        // session following its own enabled storage.
        val decisions = listOf({}, { storage.settings.enabled = true }, { storage.session = session },
            { session.followsStorage = true; session.storage.settings.enabled = true },
            { session.followsStorage = false; session.active.set(false) }, { session.pending = true })
            .map { it(); run(ReplayStorageOwner(storage), 0) }
        // Attaching a session turns the answer to false until the session follows its enabled
        // storage; turning following off and deactivating still gives true, and setting pending
        // brings it back to false.
        assertEquals(listOf(false, true, false, true, true, false), decisions)
    }

    @Test fun httpClientCopy() {
        // Each value set on the builder must come back from the kind 1 copy; the assertion reads
        // them in its own order and expects e to be false.
        val copy = run(HttpApi(x_2(w_2().apply { a = "dispatcher"; b = "pool"; c += "interceptor"; m = "proxy"; C = "last" })), 1) as x_2
        assertEquals(listOf("dispatcher", "pool", listOf("interceptor"), "proxy", "last", false), listOf(copy.a, copy.C, copy.b, copy.l_2, copy.B, copy.e))
    }

    @Test fun logcatLines() {
        val listener = LogcatListener().also { run(it, 2) }
        // Kind 2 starts the process at once but delivers no lines yet; they arrive only once the
        // main looper runs its queued work.
        assertTrue(listener.process != null && listener.lines.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("first line", "second line"), listener.lines)
    }

    @Test fun certificateLists() {
        // Initializing with a null KeyStore loads the platform's default trust store, whose first
        // accepted issuer supplies one real certificate.
        val factory = TrustManagerFactory.getInstance("PKIX").apply { init(null as KeyStore?) }
        val certificates = listOf((factory.trustManagers[0] as X509TrustManager).acceptedIssuers[0])
        // A lambda that throws SSLPeerUnverifiedException yields an empty list instead of a
        // failure.
        assertEquals(emptyList<Any>(), run({ throw SSLPeerUnverifiedException("unverified") }, 3))
        // Kinds 3, 4 and 5 must each return the same one-certificate list, whether it comes from a
        // lambda, the bare list or p_2 built around it.
        assertEquals(List(3) { certificates }, listOf(run({ certificates }, 3), run(certificates, 4), run(p_2(certificates), 5)))
    }

    @Test fun http2Ping() {
        val sink = ByteArrayOutputStream()
        run(r(r.Writer(sink)), 7)
        // The exact bytes written by kind 7 are compared, so any change in layout or field order
        // fails here.
        assertArrayEquals(byteArrayOf(0, 0, 8, 6, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0), sink.toByteArray())
        val failure = IOException("gone")
        // This stream throws on its first byte, so the write inside kind 7 fails.
        val failing = r(r.Writer(object : OutputStream() { override fun write(b: Int) = throw failure }))
        run(failing, 7)
        // closedWith records two error codes and then the very IOException that was thrown.
        assertEquals(listOf(b_2.PROTOCOL_ERROR, b_2.PROTOCOL_ERROR, failure), failing.closedWith)
    }

    @Test fun revenueCatViews() {
        val (center, footer, paywall) = Triple(CustomerCenterView(), PaywallFooterView(), PaywallView())
        run(center, 8); run(footer, 9); run(paywall, 10)
        // Kinds 8, 9 and 10 must each cause exactly one layout pass on their view.
        assertEquals(listOf(1, 1, 1), listOf(center.layoutPasses, footer.layoutPasses, paywall.layoutPasses))
    }

    /**
     * Writes a three-entry archive with one byte per entry and an optional archive comment; the
     * manifest, a resource and a class file show which entries are kept.
     */
    private fun jar(name: String, comment: String? = null) = tmp.newFile(name).also { file ->
        ZipOutputStream(file.outputStream()).use { zip ->
            comment?.let(zip::setComment)
            for (entry in listOf("META-INF/MANIFEST.MF", "a.txt", "B.class")) zip.run { putNextEntry(ZipEntry(entry)); write(1); closeEntry() }
        }
    }

    /**
     * The URLClassLoader has a null parent, so the application class path is not added to the
     * given files.
     */
    private fun roots(vararg files: File) =
        run(g_2(URLClassLoader(files.map { it.toURI().toURL() }.toTypedArray(), null), v_2()), 11) as List<Pair<Any, z_2>>

    @Test fun classPathRoots() {
        val classes = tmp.newFolder("classes")
        val roots = roots(classes, jar("lib.jar", "comment"))
        // The jar's pair comes first although the folder was passed first; the jar maps to g_2.v
        // and the folder to its own path.
        assertEquals(listOf(g_2.v, z_2(classes.path)), roots.map { it.second })
        // Class files are no resources, so the zip keeps only the others.
        assertEquals(setOf(z_2("/META-INF/MANIFEST.MF"), z_2("/a.txt")), (roots[0].first as L_2).entries.keys)
    }

    @Test fun zip64AndSpanned() {
        val plain = jar("plain.jar").readBytes()
        // A zip with no archive comment ends with the 22-byte end of central directory record, so
        // end is its offset; the entry count is 10 bytes into it, the directory size at 12 and its
        // offset at 16.
        val end = plain.size - 22
        val eocd = ByteBuffer.wrap(plain).order(ByteOrder.LITTLE_ENDIAN)
        val count = eocd.getShort(end + 10).toLong()
        // The new tail is 98 bytes: a 56-byte ZIP64 end record, a 20-byte locator pointing at end,
        // and a 22-byte classic end record whose counts, size and offset are all ones, which sends
        // readers to the ZIP64 fields.
        val zip64 = ByteBuffer.allocate(end + 98).order(ByteOrder.LITTLE_ENDIAN).put(plain, 0, end)
            .putInt(0x06064b50).putLong(44).putInt(45 * 65537).putLong(0).putLong(count).putLong(count)
            .putLong(eocd.getInt(end + 12).toLong()).putLong(eocd.getInt(end + 16).toLong())
            .putInt(0x07064b50).putInt(0).putLong(end.toLong()).putInt(1)
            .putInt(0x06054b50).putInt(0).putLong(-1).putInt(-1).putShort(0)
        // Reading through the ZIP64 records must still find the two non-class entries.
        assertEquals(2, (roots(tmp.newFile("big.jar").apply { writeBytes(zip64.array()) })[0].first as L_2).entries.size)
        // Setting the disk number in the end record to 1 makes the archive look spanned, which
        // must fail with this exact message.
        plain[end + 4] = 1
        val spanned = tmp.newFile("spanned.jar").apply { writeBytes(plain) }
        assertEquals("unsupported zip: spanned", assertThrows(IOException::class.java) { roots(spanned) }.message)
    }

    @Test fun consent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        // The preference write persists, so each later run sees the version stored before it: no
        // value and version 2 give false, version 3 gives true.
        val consent = listOf(null, 2, 3).map { version ->
            version?.let { activity.getSharedPreferences("privacy_consent", 0).edit().putInt("accepted_policy_version", it).commit() }
            run(activity, 14)
        }
        assertEquals(listOf(false, false, true), consent)
    }

    @Test fun launchIntentRestart() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Registering a launcher activity for the app's own package lets a launch intent resolve
        // when kind 15 asks for it.
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = app.packageName; name = "L" } })
        val activity = Robolectric.buildActivity(Activity::class.java).get().also { run(it, 15) }
        val started = shadowOf(activity).nextStartedActivity
        // The started intent must carry FLAG_ACTIVITY_CLEAR_TOP as its flags and no explicit
        // package.
        assertEquals(listOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, null), listOf(started.flags, started.`package`))
    }

    @Test fun smallKinds() {
        val callbacks = SafeReplayRecorderCallbacks()
        val source = BindingSource()
        val storage = ReplayStorage()
        val info = PackageInfo()
        // Kinds 12 and 18 hand back their input, 19 the lazy value, 13 iterates the array, 16 and
        // 17 wrap their input, and 20 returns the application's cache directory.
        assertEquals(listOf(callbacks, listOf(1, 2), source, storage, storage, info, app.cacheDir), listOf(run(callbacks, 12),
            (run(arrayOf<Any?>(1, 2), 13) as Iterator<*>).asSequence().toList(), (run(source, 16) as Binding).source,
            (run(storage, 17) as ReplayStorageAccess).storage, run(storage, 18), run(lazy { info }, 19), run(app, 20)))
        // Kind 6 on a config client returns the share provider authority string.
        assertEquals("com.garvorix.fitness.flutter.share_provider", run(share.ConfigClient(app), 6))
    }

    @Test fun workerAutoStart() {
        val (idle, worker) = Thread {} to Thread {}
        // Kind 22 starts the host's thread only when its flag is true, so the other thread must
        // stay NEW.
        run(WorkerHost(false, idle), 22); run(WorkerHost(true, worker), 22)
        // Joining before reading the state makes TERMINATED certain rather than a race.
        worker.join()
        assertEquals(listOf(Thread.State.NEW, Thread.State.TERMINATED), listOf(idle.state, worker.state))
    }

    @Test fun dispatchTaskRun() {
        var error: List<Any?>? = null
        val result = object : MethodResult(null) {
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = listOf(errorCode, errorMessage, errorDetails) }
        }
        // The constructor takes details before code and message, yet error must receive code,
        // message, details; the final 99 plays no part in the assertion.
        run(DispatchTask(result, "details", "code", "message", 99), 23)
        assertEquals(listOf("code", "message", "details"), error)
    }

    @Test fun surveysDelegate() {
        // Kind 99 yields a delegate for an application context; with a null context it returns
        // null and logs that the Compose UI module was not found.
        assertTrue(run(SurveysIntegration(app, BrimeLioConfig()), 99) is BrimeLioSurveysComposeDelegate)
        assertNull(run(SurveysIntegration(null, BrimeLioConfig()), 99))
        assertTrue(ShadowLog.getLogsForTag("BrimeLio").last().msg.contains("Compose UI module not found"))
    }
}
