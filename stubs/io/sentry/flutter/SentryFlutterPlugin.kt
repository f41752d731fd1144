// Stand-in for Sentry's Flutter plugin.
package io.sentry.flutter

import io.sentry.Integration

class SentryFlutterPlugin {
    companion object {
        /** Maps an integration to its name. */
        fun a(integration: Integration): String = integration.javaClass.simpleName

        /** Hands back the replay recorder callbacks it was given. */
        fun b(callbacks: SafeReplayRecorderCallbacks) = callbacks
    }
}
