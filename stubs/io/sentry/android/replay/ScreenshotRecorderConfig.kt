// Stand-in for Sentry's replay screenshot recorder settings.
package io.sentry.android.replay

class ScreenshotRecorderConfig
