// Stand-in for RevenueCat's device identifier fetcher: hands back the identifiers it holds.
package com.revenuecat.purchases.google.attribution

import android.app.Application

class GoogleDeviceIdentifiersFetcher {
    val identifiers = HashMap<String, String>()

    companion object {
        fun a(fetcher: GoogleDeviceIdentifiersFetcher, application: Application, completion: (Map<String, String>) -> Unit) =
            completion(HashMap(fetcher.identifiers))
    }
}
