/*
 * Turns the two notifications the tests check, text changes and view appearances, into strings in
 * events; every other call does nothing, and it serves as its own main and child session.
 */
package android.view.contentcapture

import android.content.ComponentName
import android.graphics.Insets
import android.graphics.Rect
import android.os.IBinder
import android.util.SparseArray
import android.view.autofill.AutofillId

/** Records what the session is told, e.g. "text 2 a", "appeared 2 a". */
class RecordingCaptureSession : ContentCaptureSession() {
    /**
     * Filled in call order, so tests can assert the exact sequence.
     */
    val events = ArrayList<String>()

    /**
     * Records the virtual child id and the text, so a null text appears as "null".
     */
    override fun internalNotifyViewTextChanged(s: Int, id: AutofillId, text: CharSequence?) { events += "text ${id.virtualChildLongId} $text" }
    /**
     * Requires the node to have an autofill id; the !! throws otherwise.
     */
    override fun internalNotifyViewAppeared(s: Int, n: ViewNode.ViewStructureImpl) { events += "appeared ${n.node.autofillId!!.virtualChildLongId} ${n.node.text}" }
    override fun internalNotifyViewDisappeared(s: Int, id: AutofillId) {}
    override fun getMainCaptureSession() = this
    override fun start(a: IBinder, b: IBinder, c: ComponentName, d: Int) {}
    override fun isDisabled() = false
    override fun setDisabled(d: Boolean) = false
    /**
     * Returning this sends a child session's notifications into the same events list.
     */
    override fun newChild(c: ContentCaptureContext) = this
    override fun flush(r: Int) {}
    override fun updateContentCaptureContext(c: ContentCaptureContext?) {}
    override fun onDestroy() {}
    override fun internalNotifyViewInsetsChanged(s: Int, i: Insets) {}
    override fun internalNotifyViewTreeEvent(s: Int, started: Boolean) {}
    override fun internalNotifySessionResumed() {}
    override fun internalNotifySessionPaused() {}
    override fun internalNotifyChildSessionStarted(p: Int, c: Int, ctx: ContentCaptureContext) {}
    override fun internalNotifyChildSessionFinished(p: Int, c: Int) {}
    override fun internalNotifyContextUpdated(s: Int, c: ContentCaptureContext?) {}
    override fun notifyWindowBoundsChanged(s: Int, r: Rect) {}
    override fun notifyContentCaptureEvents(e: SparseArray<ArrayList<Any>>) {}
}
