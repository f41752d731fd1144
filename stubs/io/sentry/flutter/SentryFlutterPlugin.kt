// Stand-in for Sentry's Flutter plugin.
package io.sentry.flutter

class SentryFlutterPlugin {
    companion object {
        /** Hands back the replay recorder callbacks it was given. */
        fun b(callbacks: SafeReplayRecorderCallbacks) = callbacks
    }
}
