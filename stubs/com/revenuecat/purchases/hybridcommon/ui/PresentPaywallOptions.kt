// Stand-in for RevenueCat's paywall presentation options.
package com.revenuecat.purchases.hybridcommon.ui

class PresentPaywallOptions(val requiredEntitlementIdentifier: String? = null)
