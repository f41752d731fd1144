// Stand-in for Sentry's metrics batch processor: counts the runs of its background step (a).
package io.sentry.metrics

class MetricsBatchProcessor {
    var steps = 0
    companion object { @JvmStatic fun a(target: MetricsBatchProcessor) { target.steps++ } }
}
