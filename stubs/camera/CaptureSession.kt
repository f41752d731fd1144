// Stand-in for the camera plugin's capture: its Dart messenger (handler, errors) and the pending result.
package camera

import android.os.Handler
import app.channel.MethodResult

class CaptureSession(val messenger: Messenger, val result: MethodResult) {
    class Messenger(val handler: Handler) {
        fun sendError(result: MethodResult, code: String, message: String?) { handler.post { result.error(code, message, null) } }
    }
}
