// Stand-in for the player analytics relay that owns a dispatcher.
package analytics

class AnalyticsRelay(val dispatcher: AnalyticsDispatcher)
