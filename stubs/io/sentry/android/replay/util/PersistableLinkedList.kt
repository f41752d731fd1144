// Stand-in for Sentry's persisted replay event list: b persists a recording under its property name.
package io.sentry.android.replay.util

import io.sentry.ReplayRecording
import io.sentry.android.replay.ReplayCache
import java.util.LinkedList

class PersistableLinkedList<T>(val propertyName: String) : LinkedList<T>() {
    companion object {
        fun b(list: PersistableLinkedList<*>, recording: ReplayRecording, cache: ReplayCache) {
            cache.segmentValues[list.propertyName] = recording
        }
    }
}
