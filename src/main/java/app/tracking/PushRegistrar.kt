/*
 * Holds the client and the last token and project id written to it, both starting null.
 */
package app.tracking

/** Registers this device's push token with the tracking [client]. */
class PushRegistrar(val client: TrackingClient) {
    /** The registered token and the Firebase project it belongs to; null until one arrives. */
    var token: String? = null
    var projectId: String? = null
}
