// Stand-in for the BrimeLio SDK's rrweb plugin event and its capture call.
package com.brimelio.internal.replay

import analytics.AnalyticsClient

data class RRPluginEvent(val type: String, val props: Map<String, Any>, val timestamp: Long)

fun List<RRPluginEvent>.capture(client: AnalyticsClient) { client.captured.addAll(this) }
