/*
 * toMap gives the two fields under the keys distributionChannel and deviceModel, ready to answer
 * on a channel.
 */
package com.garvorix.fitness

/** Where this install came from and the device it runs on, as the distribution profile channel answers. */
class DistributionProfileSnapshot(val distributionChannel: String, val deviceModel: String) {
    fun toMap(): Map<String, Any?> =
        mapOf("distributionChannel" to distributionChannel, "deviceModel" to deviceModel)
}
