// Stand-in for Sentry's replay recording.
package io.sentry

class ReplayRecording
