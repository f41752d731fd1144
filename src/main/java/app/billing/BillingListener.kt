package app.billing

import android.content.Context

/** What a query's answer goes to: the billing version and context it is handled with. */
class BillingListener(val version: BillingVersion, val context: Context, val kind: Int)
