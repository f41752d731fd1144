// Stand-in for Play billing's internal logger: keeps each (reason, operation, result) it is given.
package billing

class BillingLogger {
    val logged = ArrayList<Triple<Int, Int, BillingResults>>()

    fun log(reason: Int, operation: Int, result: BillingResults) { logged += Triple(reason, operation, result) }
}
