// Stand-in for Sentry's replay capture strategy base.
package io.sentry.android.replay.capture

abstract class BaseCaptureStrategy {
    /** Each resume handed to this strategy: timestamp, date, replay id, config and callback. */
    val resumed = ArrayList<List<Any?>>()
}
