/*
 * Immutable; copyOf makes a new subscription with the same app id and the given registration data.
 * SubscriptionTypeToken supplies the class that a subscription is written as.
 */
package app.push

/** A push subscription of one app id; [registrationData] is what the last registration returned. */
class PushSubscription(private val appId: String, private val registrationData: String?) {
    fun appId() = appId

    fun registrationData() = registrationData

    companion object {
        fun copyOf(subscription: PushSubscription, registrationData: String?) =
            PushSubscription(subscription.appId, registrationData)
    }
}

/** The type a subscription is written as. */
class SubscriptionTypeToken {
    val type: java.lang.reflect.Type = PushSubscription::class.java
}
