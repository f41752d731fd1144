// Stand-in for Sentry's scope observer: b keeps the trace, the span context or else the scope's propagation context.
package io.sentry.cache

import io.sentry.IScope
import io.sentry.SpanContext

class PersistingScopeObserver {
    var trace: Any? = null

    companion object {
        fun b(observer: PersistingScopeObserver?, spanContext: SpanContext?, scope: IScope?) {
            observer!!.trace = spanContext ?: scope?.propagationContext
        }
    }
}
