// Stand-in for Sentry's envelope file observer integration: it records the outbox directories it observes.
package io.sentry.android.core

import io.sentry.IScopes
import io.sentry.SentryOptions

class EnvelopeFileObserverIntegration {
    val observedPaths = ArrayList<String>()

    companion object {
        @JvmStatic
        fun a(integration: EnvelopeFileObserverIntegration, scopes: IScopes, options: SentryOptions, path: String) {
            integration.observedPaths += path
        }
    }
}
