/*
 * pendingFlush is volatile, so a flag set on one thread is seen on others.
 */
package app.playback

/** Collects playback analytics; [pendingFlush] asks for the collected events to be sent. */
class AnalyticsCollector {
    @Volatile
    var pendingFlush = false
}
