/*
 * Shared function object returning System wall-clock milliseconds; AnalyticsPlugin's default
 * clock.
 */
package app.analytics

class ClockMillis : Function0<Long> {
    override fun invoke() = System.currentTimeMillis()

    companion object {
        val instance = ClockMillis()
    }
}
