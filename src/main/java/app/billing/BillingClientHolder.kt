/*
 * A single-method interface, so a lambda can stand in for the client's query.
 */
package app.billing

/** A billing client that answers a query for one product type through [listener]. */
fun interface BillingClientHolder {
    fun query(type: BillingProductType, listener: BillingListener)
}
