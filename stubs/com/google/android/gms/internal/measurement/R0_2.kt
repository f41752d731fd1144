// Stand-in for an app's EES config; p() is the number of its scripts.
package com.google.android.gms.internal.measurement

class R0_2(val scripts: List<Any?>) {
    fun p(): Int = scripts.size
}
