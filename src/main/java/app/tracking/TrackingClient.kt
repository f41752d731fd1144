package app.tracking

/** The tracking SDK's client; [config] is the platform's settings (AndroidSdkConfig here). */
class TrackingClient(val config: Any)
