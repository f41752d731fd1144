// Stand-in for Sentry's log batch processor: counts the runs of its background step (a).
package io.sentry.logger

class LoggerBatchProcessor {
    var steps = 0
    companion object { @JvmStatic fun a(target: LoggerBatchProcessor) { target.steps++ } }
}
