// Stand-in for AppsFlyer's internal error reporter: keeps each message with its failure.
package com.appsflyer.internal

class AFd1iSDK {
    val reported = ArrayList<Pair<String?, Throwable?>>()

    companion object {
        fun a(reporter: AFd1iSDK?, failure: Throwable?, message: String?) { reporter!!.reported += message to failure }
    }
}
