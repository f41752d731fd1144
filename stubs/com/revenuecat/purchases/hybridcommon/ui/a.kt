// Stand-in for RevenueCat's paywall presenter: it records each presentation it is asked for.
package com.revenuecat.purchases.hybridcommon.ui

import androidx.fragment.app.K_2

val presentedPaywalls = ArrayList<List<Any?>>()

fun a(activity: K_2, requestKey: String, options: PresentPaywallOptions, fallback: PresentPaywallOptions) {
    presentedPaywalls += listOf(activity, requestKey, options, fallback)
}
