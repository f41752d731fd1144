// Stand-in for Sentry's replay cache: keeps the segment values persisted to it.
package io.sentry.android.replay

class ReplayCache {
    val segmentValues = HashMap<String, Any?>()
}
