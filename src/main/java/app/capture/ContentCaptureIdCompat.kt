/*
 * toAutofillId casts the held object back and throws ClassCastException if it is not an
 * AutofillId.
 */
package app.capture

import android.view.autofill.AutofillId

/** An AutofillId held as Object, so this class loads where the platform has none. */
class ContentCaptureIdCompat(val wrapped: Any) {
    companion object {
        @JvmStatic
        fun toAutofillId(id: ContentCaptureIdCompat) = id.wrapped as AutofillId
    }
}
