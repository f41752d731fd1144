// Stand-in for androidx core's view-translation compat calls.
package androidx.core.app

import android.view.autofill.AutofillId
import android.view.translation.TranslationRequestValue
import android.view.translation.TranslationResponseValue
import android.view.translation.ViewTranslationRequest
import android.view.translation.ViewTranslationResponse

object b_2 {
    @JvmStatic fun l(response: ViewTranslationResponse): TranslationResponseValue? =
        if (ViewTranslationRequest.ID_TEXT in response.keys) response.getValue(ViewTranslationRequest.ID_TEXT) else null
    @JvmStatic fun m(autofillId: AutofillId?, virtualChildId: Int) = ViewTranslationRequest.Builder(autofillId!!, virtualChildId.toLong())
    @JvmStatic fun s() = Unit
    @JvmStatic fun z(builder: ViewTranslationRequest.Builder, value: TranslationRequestValue) = builder.setValue(ViewTranslationRequest.ID_TEXT, value)
}
