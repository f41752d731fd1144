package app.billing

/** The billing features as one unit for [app.guard.Guard]. */
object BillingFeatures
