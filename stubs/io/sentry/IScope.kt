// Stand-in for Sentry's scope, as far as its propagation context.
package io.sentry

interface IScope {
    val propagationContext: Any?
}
