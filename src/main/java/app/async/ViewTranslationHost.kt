/*
 * Gives translation code one view together with its semantics nodes keyed by virtual id. The node
 * map is returned as it was given, while id and translation read the view on each call.
 */
package app.async

import android.view.View
import android.view.translation.ViewTranslationResponse
import app.nodes.ViewTranslationNodeWrapper

/** The view whose semantics nodes are offered to translation, keyed by virtual id. */
class ViewTranslationHost(val view: View, private val nodes: Map<Int, ViewTranslationNodeWrapper>) {
    fun semanticsNodes(): Map<Int, ViewTranslationNodeWrapper> = nodes

    /** The view's current translation response. */
    fun translation(): ViewTranslationResponse? = view.viewTranslationResponse

    fun id(): Int = view.id
}
