// Stand-in for Sentry's session replay integration: counts the runs of its background step (c).
package io.sentry.android.replay

class ReplayIntegration {
    var steps = 0
    companion object { @JvmStatic fun c(target: ReplayIntegration) { target.steps++ } }
}
