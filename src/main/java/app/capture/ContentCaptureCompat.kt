/*
 * Static pass-throughs that forward each call to the ContentCaptureSession method of the same name
 * and return its result. SemanticsTracker uses them to create virtual ids and structures under the
 * host's AutofillId. It also uses them to report nodes that appear, disappear or change their
 * text.
 */
package app.capture

import android.view.ViewStructure
import android.view.autofill.AutofillId
import android.view.contentcapture.ContentCaptureSession

/** Content capture calls, made on the platform session (API 29+). */
object ContentCaptureCompat {
    @JvmStatic
    fun newAutofillId(session: ContentCaptureSession, hostId: AutofillId, virtualId: Long): AutofillId? =
        session.newAutofillId(hostId, virtualId)

    @JvmStatic
    fun newVirtualViewStructure(session: ContentCaptureSession, hostId: AutofillId, virtualId: Long): ViewStructure =
        session.newVirtualViewStructure(hostId, virtualId)

    @JvmStatic
    fun notifyViewAppeared(session: ContentCaptureSession, structure: ViewStructure) = session.notifyViewAppeared(structure)

    @JvmStatic
    fun notifyViewDisappeared(session: ContentCaptureSession, id: AutofillId) = session.notifyViewDisappeared(id)

    @JvmStatic
    fun notifyViewTextChanged(session: ContentCaptureSession, id: AutofillId, text: String) =
        session.notifyViewTextChanged(id, text)
}
