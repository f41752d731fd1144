/*
 * Exercises the translation helper against a host that holds two wrapped nodes. Node 1 carries two
 * text segments and node 2 carries none, and each node's substitution callback appends its id and
 * the received text to the shared got list. The request test checks that only nodes with text
 * produce a request, with their segments joined by a newline. The response test checks how
 * response delivery depends on the calling thread and on the SDK level.
 */
package app.async

import android.app.Activity
import android.graphics.RectF
import androidx.compose.ui.node.LayoutNode
import android.os.Build
import android.os.Looper
import android.util.LongSparseArray
import android.view.View
import android.view.translation.*
import app.nodes.ViewTranslationNodeWrapper
import app.semantics.*
import app.text.TranslationValue
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers.setStaticField

@RunWith(RobolectricTestRunner::class)
class TranslationHelperTest {
    private val view = Robolectric.buildActivity(Activity::class.java).setup().get().let { View(it).also(it::setContentView) }
    private val got = ArrayList<Any>()
    private fun node(id: Int, vararg text: String) = ViewTranslationNodeWrapper(TranslationNode(LayoutNode(id, TranslationConfig().apply {
        if (text.isNotEmpty()) props[TranslationTextKeys.TEXT] = text.map(::TranslationValue)
        props[TranslationKeys.textSubstitution] = TranslationCallback { v: TranslationValue -> got += id to v.text }
    }, RectF()), false))
    private val host = ViewTranslationHost(view, mapOf(1 to node(1, "Hello", "world"), 2 to node(2)))

    @Test
    fun requestsFromJoinedText() {
        // Id 2 has no text and id 3 is absent from the host, so neither yields a request and the
        // callback fires once, for node 1.
        TranslationHelper.buildTranslationRequests(host, longArrayOf(1, 2, 3), intArrayOf()) { got += it.getValue(ViewTranslationRequest.ID_TEXT).text.toString() }
        assertEquals(listOf("Hello\nworld"), got)
    }

    @Test
    fun responsesAppliedOnMainThread() {
        val responses = LongSparseArray<ViewTranslationResponse>()
        // Id 5 has no node in the host, so its response is dropped and only ids 1 and 2 reach a
        // substitution callback.
        for ((id, text) in listOf(1L to "Hallo", 2L to "Ciao", 5L to "-")) responses.put(id, ViewTranslationResponse.Builder(view.autofillId)
            .setValue(ViewTranslationRequest.ID_TEXT, TranslationResponseValue.Builder(0).setText(text).build()).build())
        TranslationHelper.sendTranslationResponses(host, responses)
        // The call from the background thread is posted to the main looper, so only the two
        // synchronous substitutions are recorded until the looper is idled.
        Thread { TranslationHelper.sendTranslationResponses(host, responses) }.apply { start(); join() }
        assertEquals(2, got.size)
        shadowOf(Looper.getMainLooper()).idle()
        // With SDK_INT forced to 30 the call adds nothing, as the final four-entry list shows, and
        // the finally block sets the level to 35 again even if delivery throws.
        setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        try { TranslationHelper.sendTranslationResponses(host, responses) } finally { setStaticField(Build.VERSION::class.java, "SDK_INT", 35) }
        assertEquals(listOf(1 to "Hallo", 2 to "Ciao", 1 to "Hallo", 2 to "Ciao"), got)
    }
}
