// Stand-in for RevenueCat's Flutter CustomerCenterView: counts the layout passes asked of it.
package com.revenuecat.purchases_ui_flutter.views

class CustomerCenterView {
    var layoutPasses = 0

    companion object {
        fun a(view: CustomerCenterView) { view.layoutPasses++ }
    }
}
