// Stand-in for AppsFlyer's internal intent handler: keeps the intents it was handed.
package com.appsflyer.internal

import android.content.Context
import android.content.Intent

class AFb1rSDK {
    val intents = ArrayList<Intent?>()

    companion object {
        fun f(handler: AFb1rSDK?, context: Context?, intent: Intent?) { handler!!.intents += intent }
    }
}
