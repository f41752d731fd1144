// Stand-in for Sentry's replay RootViewsSpy: counts the runs of its background step (Companion.a).
package io.sentry.android.replay

class RootViewsSpy {
    var steps = 0
    companion object { fun a(target: RootViewsSpy) { target.steps++ } }
}
