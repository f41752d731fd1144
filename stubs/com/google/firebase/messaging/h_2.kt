// Stand-in for Firebase messaging's intent service: keeps the intents it was handed.
package com.google.firebase.messaging

import android.content.Intent

open class h_2 {
    val handled = ArrayList<Intent?>()

    open fun handleIntent(intent: Intent?) { handled += intent }
}
