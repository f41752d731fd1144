/*
 * Maps each product type to the string that the billing library's type parameter takes.
 */
package app.billing

/** A Play billing product type; [value] is the billing library's name for it. */
enum class BillingProductType(val value: String) {
    INAPP("inapp"),
    SUBS("subs"),
}
