package app.capture

import android.view.contentcapture.ContentCaptureSession

/** The content capture [session] of a host view and the host's id. */
class CaptureSession(val session: ContentCaptureSession, val hostId: ContentCaptureIdCompat)
