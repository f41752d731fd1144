// Stand-in for Sentry Flutter's replay recorder callbacks.
package io.sentry.flutter

class SafeReplayRecorderCallbacks
