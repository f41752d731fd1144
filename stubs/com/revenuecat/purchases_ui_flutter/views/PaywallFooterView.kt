// Stand-in for RevenueCat's Flutter PaywallFooterView: counts the layout passes asked of it.
package com.revenuecat.purchases_ui_flutter.views

class PaywallFooterView {
    var layoutPasses = 0

    companion object {
        fun a(view: PaywallFooterView) { view.layoutPasses++ }
    }
}
