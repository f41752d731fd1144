// Stand-in for a shrunk Play services helper whose u(message) reports a broken invariant: records the messages.
package com.google.android.gms.internal.auth

object n_2 {
    val reports = ArrayList<String>()
    @JvmStatic fun u(message: String) { reports += message }
}
