// Stand-in for Play billing's BillingResult (response code and debug message) and its timeout result.
package billing

class BillingResults(val responseCode: Int, val debugMessage: String) {
    companion object {
        @JvmField val TIMEOUT_RESULT = BillingResults(-3, "Timeout communicating with service.")
        @JvmField val ITEM_NOT_OWNED = BillingResults(8, "Item not owned.")
        @JvmField val OK = BillingResults(0, "")
    }
}
