// Stand-in for RevenueCat's Flutter PaywallView: counts the layout passes asked of it.
package com.revenuecat.purchases_ui_flutter.views

class PaywallView {
    var layoutPasses = 0

    companion object {
        fun b(view: PaywallView) { view.layoutPasses++ }
    }
}
