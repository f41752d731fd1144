package app.billing

/** The Play billing library generation the app runs with. */
enum class BillingVersion { V2_V4, V5_PLUS }
