/*
 * Exercises the webview bridge's message handlers, deferred tasks, callback adapters and
 * ResultMapper against a recording DartMessenger and a ConfigClient on the Robolectric
 * application. Every handler and mapper takes a variant number that chooses what it does. The
 * tests call each variant with plain values and check the reply it sends, what it passes to Dart
 * or what it changes on the objects it is given.
 */
package webview.bridge

import android.webkit.HttpAuthHandler
import binding.Bindable
import callbacks.ResultCallback
import io.flutter.embedding.engine.dart.DartMessenger
import io.sentry.Integration
import io.sentry.android.replay.ScreenshotRecorderConfig
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.SessionCaptureStrategy
import io.sentry.protocol.SentryId
import java.util.Date
import java.util.UUID
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pairs.LabeledPair
import pigeon.ConfigClient
import query.OrderByClause
import results.CallResult
import sorting.SortKey

@RunWith(RobolectricTestRunner::class)
class WebViewBridgeTest {
    /**
     * Keeps what is sent to Dart in sentToDart, which the download test reads; registrar wraps it
     * for every WebViewHost and DisplayHost built here.
     */
    private val messenger = DartMessenger()
    private val registrar = ConfigClient(messenger, RuntimeEnvironment.getApplication())

    @Test
    fun httpAuthVariantsReplyOnce() {
        val calls = ArrayList<String>()
        // Records each call, so the test can check that variant 0 asks
        // useHttpAuthUsernamePassword, variant 1 cancels and variant 2 proceeds with the given
        // user and password.
        val auth = object : HttpAuthHandler() {
            override fun useHttpAuthUsernamePassword() = true.also { calls += "use" }
            override fun cancel() { calls += "cancel" }
            override fun proceed(username: String, password: String) { calls += "$username/$password" }
        }
        // Runs one handler variant on a message and insists on exactly one reply, which must be a
        // list.
        fun send(variant: Int, message: List<Any>): List<*> {
            val replies = ArrayList<Any?>()
            HttpAuthMessageHandler(WebViewHost(registrar, 0), variant).onMessage(message) { replies += it }
            assertEquals(1, replies.size)
            return replies[0] as List<*>
        }
        // Variant 0 replies with the handler's answer in a list, and variants 1 and 2 reply with a
        // list holding null.
        assertEquals(listOf(true), send(0, listOf(auth)))
        assertEquals(listOf(null), send(1, listOf(auth)))
        assertEquals(listOf(null), send(2, listOf(auth, "u", "p")))
        assertEquals(listOf("use", "cancel", "u/p"), calls)
        // When the handler throws, the single reply is the error's simple class name, its toString
        // and null.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: gone", null), send(1, listOf(object : HttpAuthHandler() { override fun cancel() = throw IllegalStateException("gone") })))
    }

    @Test
    fun deferredTaskSendsDownloadStartAndResumesStrategies() {
        val target = DownloadListenerTarget(WebViewHost(registrar, 0))
        // Running the task sends one onDownloadStart message holding the target and the five
        // download arguments, in order.
        DeferredTask(target, "https://h/f.zip", "ua", "attachment", "application/zip", 42L).run()
        assertEquals(
            listOf("dev.flutter.pigeon.webview_flutter_android.DownloadListener.onDownloadStart" to
                listOf(target, "https://h/f.zip", "ua", "attachment", "application/zip", 42L)),
            messenger.sentToDart,
        )
        val date = Date()
        val id = SentryId(UUID.randomUUID())
        val config = ScreenshotRecorderConfig()
        val f = { _: Any? -> }
        val strategies = listOf(BufferCaptureStrategy(), SessionCaptureStrategy())
        // The last argument is 1 for the buffer strategy and 2 for the session one, and each
        // strategy must be resumed once with the other five values.
        for ((i, s) in strategies.withIndex()) DeferredTask(s, 5L, date, id, config, f, i + 1).run()
        assertEquals(List(2) { listOf(listOf(5L, date, id, config, f)) }, strategies.map { it.resumed })
    }

    @Test
    fun valueCallbackHandsCallResultAndDisplayHostItsApi() {
        val got = ArrayList<Any?>()
        val callback = object : ResultCallback { override fun invoke(result: CallResult) { got += result.value } }
        // Variants 0 and 1 both hand the received value, boolean or string, to the callback as a
        // CallResult's value.
        ValueCallbackAdapter(0, callback).onReceiveValue(true)
        ValueCallbackAdapter(1, callback).onReceiveValue("s")
        assertEquals(listOf(true, "s"), got)
        val host = DisplayHost(registrar, 0)
        // attachDisplayListeners returns an object whose host is the same DisplayHost it was
        // called on.
        assertSame(host, host.attachDisplayListeners().host)
    }

    open class Base
    /**
     * Gives the reflection variants a superclass, a Bindable field, a String field, a private
     * field and a static Bindable field to look at.
     */
    class Holder : Base() {
        @JvmField val bound: Bindable? = null
        @JvmField val plain: String? = null
        private val hidden = 1
        companion object {
            @JvmField val shared: Bindable? = null
        }
    }
    class Named : Integration

    /**
     * Builds a mapper for the variant and applies it to one value.
     */
    private fun m(variant: Int, value: Any?) = ResultMapper(variant)(value)

    @Test
    fun mapsValues() {
        // Variants 13 and 14 build an order-by string, lower case from an OrderByClause and upper
        // case from a map, and a map without isAsc throws NullPointerException.
        assertEquals("name desc", m(13, OrderByClause("name", false)))
        assertEquals("date ASC", m(14, mapOf("column" to "date", "isAsc" to true)))
        assertThrows(NullPointerException::class.java) { m(14, mapOf("column" to "date")) }
        // Variant 21 gives two lower-case hex digits of the unsigned byte, so 10 gives 0a and -1
        // gives ff.
        assertEquals(listOf("0a", "ff"), listOf(m(21, 10.toByte()), m(21, (-1).toByte())))
        assertEquals("a:1", m(22, LabeledPair("a", 1)))
        // Variant 11 ignores a null input and still gives an Int of at least 65536.
        assertTrue((m(11, null) as Int) >= 65536)
        // Variant 7 takes the SortKey's second value and variant 8 the simple class name.
        assertEquals("v", m(7, SortKey("k", "v")))
        assertEquals("Named", m(8, Named()))
    }

    @Test
    fun reflectsOnClassesAndFields() {
        // Variant 23 gives the superclass and variant 24 every declared field, the private and
        // static ones included.
        assertEquals(Base::class.java, m(23, Holder::class.java))
        assertEquals(Holder::class.java.declaredFields.toSet(), (m(24, Holder::class.java) as List<*>).toSet())
        val field = Holder::class.java::getDeclaredField
        // Variant 25 gives true only for bound, not for the plain or the static Bindable field.
        assertEquals(listOf(true, false, false), listOf("bound", "plain", "shared").map { m(25, field(it)) })
        val hidden = field("hidden")
        // Variant 26 makes even a private field accessible.
        m(26, hidden)
        assertTrue(hidden.isAccessible)
    }

    @Test
    fun replyVariantsDiscardTheirValue() {
        // Variants 0 to 2 give Unit and 3 to 6 give null, whatever CallResult they get.
        for (v in 0..2) assertEquals(Unit, m(v, CallResult(1)))
        for (v in 3..6) assertNull(m(v, CallResult(1)))
    }
}
