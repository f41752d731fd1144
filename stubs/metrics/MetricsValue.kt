// Stand-in for a metric read from a plugin.
package metrics

class MetricsValue(val value: Any?)
