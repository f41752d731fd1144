// Stand-in for a Flutter platform view (shrunk name): records each g(flag) call.
package io.flutter.plugin.platform

class n_2 {
    val calls = ArrayList<Boolean>()
    fun g(flag: Boolean) { calls += flag }
}
