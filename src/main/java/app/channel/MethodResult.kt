/*
 * Forwards success, error and notImplemented to delegate unchanged; with a null delegate every
 * reply is dropped. Because the class is open, a subclass can override a reply and still call
 * super to forward it.
 */
package app.channel

import io.flutter.plugin.common.MethodChannel

/**
 * A method-channel result that wraps another one; the task classes reply through [delegate].
 */
open class MethodResult(val delegate: MethodChannel.Result?) : MethodChannel.Result {
    override fun success(result: Any?) {
        delegate?.success(result)
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        delegate?.error(errorCode, errorMessage, errorDetails)
    }

    override fun notImplemented() {
        delegate?.notImplemented()
    }
}
