/*
 * Tracks registration attempts: register counts each started attempt and records its wall-clock
 * time. While one is in progress, register does nothing unless it is forced.
 */
package app.push

import java.io.File

/**
 * Holds the push subscription, the file it is saved to and the state of its registration attempts.
 */
class StorageEntryHost(val config: PushConfig, val subscriptionFile: Lazy<File?>) {
    var subscription: PushSubscription? = null
    var attempts = 0
    var lastAttemptTime = 0L
    var inProgress = false

    fun currentSubscription() = subscription

    /** Starts a registration attempt; [force] registers even when one is running. */
    fun register(force: Boolean) {
        // For example, while inProgress is true, register(false) changes nothing and
        // register(true) raises attempts by one.
        if (inProgress && !force) return
        inProgress = true
        attempts++
        lastAttemptTime = System.currentTimeMillis()
    }
}
