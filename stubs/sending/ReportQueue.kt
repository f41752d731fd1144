// Stand-in for Crashlytics' report queue: keeps each report sent, its rate, backoff and counter.
package sending

import app.report.ReportCallback
import crashreport.CrashReport
import java.util.concurrent.atomic.AtomicInteger

class ReportQueue(val ratePerMinute: Double, val backoffBase: Double, var exponent: Int) {
    class Tracker(val counter: AtomicInteger)

    val tracker = Tracker(AtomicInteger())
    val sent = ArrayList<Pair<CrashReport, ReportCallback>>()

    fun sendReport(report: CrashReport, completion: ReportCallback) { sent += report to completion }

    fun retryExponent(): Int = exponent
}
