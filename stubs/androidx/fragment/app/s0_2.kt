// Stand-in for androidx fragment's shrunk transition helper: keeps each shared-element start/end call.
package androidx.fragment.app

import android.view.View

object s0_2 {
    val calls = ArrayList<List<Any?>>()

    fun a(inFragment: Any?, outFragment: Any?, isPop: Boolean, sharedElements: Map<String, View>, isStart: Boolean) {
        calls += listOf(inFragment, outFragment, isPop, sharedElements, isStart)
    }
}
