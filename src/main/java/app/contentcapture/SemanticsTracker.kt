/*
 * Reports changes in the view's semantics tree to its content capture session by comparing the
 * live tree with snapshots from the previous pass. syncAppeared reports each shown child that is
 * absent from its parent's old snapshot, together with its shown descendants. syncDisappeared
 * reports old child ids that are no longer shown. Both recurse only through children that were
 * known before and are shown now. Nothing is reported while captureSession is null.
 */
package app.contentcapture

import androidx.collection.MutableIntObjectMap
import androidx.compose.ui.platform.AndroidComposeView
import app.capture.CaptureSession
import app.capture.ContentCaptureCompat
import app.capture.ContentCaptureIdCompat
import app.nodes.ViewTranslationNodeSnapshot
import app.nodes.ViewTranslationNodeWrapper
import app.semantics.TranslationNode
import app.semantics.TranslationTextKeys

/**
 * Tells the view's content capture session how its semantics nodes change; ActionRunnable id 13
 * runs one pass.
 */
class SemanticsTracker(val view: AndroidComposeView) {
    /** Null while content capture is off for the view. */
    var captureSession: CaptureSession? = null

    /** Set while changes wait to be sent; a complete pass clears it. */
    var checkingForChanges = false
    /**
     * A node with no snapshot here is treated as new by syncAppeared.
     */
    val previousSnapshots = MutableIntObjectMap<ViewTranslationNodeSnapshot>()
    /**
     * Built with an empty shown-nodes map, so its children set starts empty.
     */
    var previousSemanticsRoot = ViewTranslationNodeSnapshot(view.semanticsOwner.a(), MutableIntObjectMap())

    fun isEnabled() = captureSession != null

    fun currentSemanticsNodes() = view.semanticsOwner.uncoveredNodes()

    /** Reports the shown children of [node] that [previous] lacked, and looks deeper in those it had. */
    fun syncAppeared(node: TranslationNode, previous: ViewTranslationNodeSnapshot) {
        val current = currentSemanticsNodes()
        for (child in node.children) {
            if (current.get(child.id) == null) continue
            val before = previousSnapshots.get(child.id)
            // For example, with previous.children {2} and shown children 2 and 3, child 2 is
            // searched using its own snapshot and child 3 is reported with its subtree.
            if (child.id in previous.children && before != null) syncAppeared(child, before) else appeared(child, current)
        }
    }

    /** Reports the children [previous] had that are no longer shown, and looks deeper in the others. */
    fun syncDisappeared(node: TranslationNode, previous: ViewTranslationNodeSnapshot) {
        val capture = captureSession ?: return
        val current = currentSemanticsNodes()
        for (id in previous.children) {
            if (current.get(id) != null) continue
            // An id for which the session returns no AutofillId is skipped.
            val autofillId = ContentCaptureCompat.newAutofillId(capture.session, ContentCaptureIdCompat.toAutofillId(capture.hostId), id.toLong()) ?: continue
            ContentCaptureCompat.notifyViewDisappeared(capture.session, autofillId)
        }
        for (child in node.children) {
            val before = previousSnapshots.get(child.id)
            if (before != null && current.get(child.id) != null) syncDisappeared(child, before)
        }
    }

    /** Reports [node] with its text, then its shown children. */
    private fun appeared(node: TranslationNode, current: MutableIntObjectMap<ViewTranslationNodeWrapper>) {
        val capture = captureSession ?: return
        val structure = ContentCaptureCompat.newVirtualViewStructure(capture.session, ContentCaptureIdCompat.toAutofillId(capture.hostId), node.id.toLong())
        (node.config.props[TranslationTextKeys.TEXT] as List<*>?)?.firstOrNull()?.let { structure.setText(it.toString()) }
        ContentCaptureCompat.notifyViewAppeared(capture.session, structure)
        for (child in node.children) {
            if (current.get(child.id) != null) appeared(child, current)
        }
    }
}
