/*
 * Bridges Android view translation and semantic nodes: buildTranslationRequests turns each node's
 * text into one ViewTranslationRequest, and responses return through sendTranslationResponses,
 * which applies them directly on the main thread or else posts CallbackTask job 0 to the view.
 * applyTranslationResponses finds each response's node by virtual id and passes the translated
 * text to that node's text-substitution callback. Missing nodes, values or callbacks skip that
 * entry rather than failing.
 */
package app.async

import app.text.TranslationValue
import app.nodes.ViewTranslationNodeWrapper
import app.semantics.TranslationCallback
import app.semantics.TranslationKeys
import app.semantics.TranslationNode
import app.semantics.TranslationTextKeys
import app.semantics.TranslationValueKey

import android.os.Build
import android.os.Looper
import android.util.LongSparseArray
import android.view.translation.TranslationRequestValue
import android.view.translation.TranslationResponseValue
import android.view.translation.ViewTranslationRequest
import android.view.translation.ViewTranslationResponse

import androidx.core.app.b_2

import java.util.function.Consumer

object TranslationHelper {

    /**
     * 通过 TranslationCallback 将 Android ViewTranslation 翻译结果回传给节点。
     */
    @JvmStatic
    fun applyTranslationResponses(
        host: ViewTranslationHost,
        response: LongSparseArray<*>
    ) {
        // Keys are virtual child ids, and each entry is handled on its own, so a gap at any step
        // skips just that entry.
        for (i in 0 until response.size()) {
            val virtualChildId = response.keyAt(i)
            val translationResponse = response.get(virtualChildId) as ViewTranslationResponse?
                ?: continue
            val responseValue: TranslationResponseValue = b_2.l(translationResponse) ?: continue
            val valueText = responseValue.text ?: continue
            // The long id is narrowed to Int to look up the semantics node.
            val wrapper = host.semanticsNodes().get(virtualChildId.toInt()) as ViewTranslationNodeWrapper? ?: continue
            val semanticNode: TranslationNode = wrapper.node ?: continue
            val key: TranslationValueKey = TranslationKeys.textSubstitution
            val callback = semanticNode.config.props.get(key) as TranslationCallback? ?: continue
            val action = callback.action as ((Any?) -> Any?)? ?: continue
            // The translated text is wrapped in a TranslationValue with 6 and a null third value,
            // the same shape used when requests are built.
            action.invoke(TranslationValue(6, valueText.toString(), null))
        }
    }

    /**
     * 将语义节点中的待翻译文本构建为 ViewTranslationRequest，
     * 并逐个交给 onResult。
     */
    fun buildTranslationRequests(
        host: ViewTranslationHost,
        virtualIds: LongArray,
        relayoutTypes: IntArray,
        onResult: Consumer<ViewTranslationRequest>
    ) {
        for (virtualId in virtualIds) {
            val wrapper = host.semanticsNodes().get(virtualId.toInt()) as ViewTranslationNodeWrapper? ?: continue
            val semanticNode: TranslationNode = wrapper.node ?: continue
            b_2.s()
            val builder: ViewTranslationRequest.Builder = b_2.m(host.view.getAutofillId(), semanticNode.id)
            // Nodes without a text list are skipped after the builder was created, so no request
            // is emitted for them.
            val textList = semanticNode.config.props.get(TranslationTextKeys.TEXT) as List<*>? ?: continue
            // Several text segments are joined with newlines into one request value, so ["a", "b"]
            // becomes "a" and "b" on separate lines.
            val text = textList.joinToString("\n") ?: continue
            b_2.z(builder, TranslationRequestValue.forText(TranslationValue(6, text, null)))
            onResult.accept(builder.build())
        }
    }

    /**
     * 将翻译结果分发到 Android 主线程（如果当前不在主线程）；低于 API 31 时不处理。
     */
    fun sendTranslationResponses(
        host: ViewTranslationHost,
        response: LongSparseArray<ViewTranslationResponse>
    ) {
        // View translation needs API 31 (S); on earlier versions nothing is applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return
        }
        val isMainThread = Looper.getMainLooper().thread == Thread.currentThread()
        if (isMainThread) {
            applyTranslationResponses(host, response)
            return
        }
        // Off the main thread, the work is posted to the view so it runs on the UI thread as
        // CallbackTask job 0.
        host.view.post(
            CallbackTask(0, host, response)
        )
    }
}
