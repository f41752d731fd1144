// Stand-in for the BrimeLio SDK's failure callback: logs a failed dispatch through the plugin's config logger.
package support

import app.analytics.AnalyticsPlugin

class FailureHandler(val kind: Int, val plugin: AnalyticsPlugin, val tag: String) : (Throwable) -> Unit {
    override fun invoke(failure: Throwable) = plugin.config.logger.log("Dispatching $tag failed: $failure")
}
