// Stand-in for RevenueCat's payment check: the billing stand-in has no store, so it answers false, once.
package com.revenuecat.purchases

import app.purchases.PaymentCheck
import com.revenuecat.purchases.interfaces.Callback
import java.util.concurrent.atomic.AtomicBoolean

object `PurchasesOrchestrator$Companion$canMakePayments$2$1` {
    fun b(check: PaymentCheck, answered: AtomicBoolean, callback: Callback<Boolean>) {
        if (!answered.getAndSet(true)) callback.onReceived(false)
    }
}
