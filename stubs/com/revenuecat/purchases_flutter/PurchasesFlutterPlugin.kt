// Stand-in for RevenueCat's Flutter plugin: b invokes a method on its channel to Dart.
package com.revenuecat.purchases_flutter

import io.flutter.plugin.common.MethodChannel

class PurchasesFlutterPlugin(val channel: MethodChannel) {
    companion object {
        fun b(plugin: PurchasesFlutterPlugin?, method: String?, arguments: Any?) = plugin!!.channel.invokeMethod(method!!, arguments)
    }
}
