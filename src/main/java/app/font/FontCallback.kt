/*
 * Wraps a font-load callback so the executor is shut down after either outcome, even when the
 * wrapped callback throws. Shutdown lets queued tasks finish but accepts no new ones.
 */
package app.font

import app.util.EncryptUtils
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor

/** Passes the load's outcome to [callback], then shuts down the [executor] it ran on. */
class FontCallback(val callback: EncryptUtils, val executor: ThreadPoolExecutor) : EncryptUtils {
    override fun onLoaded(font: ByteBuffer) {
        try {
            callback.onLoaded(font)
        } finally {
            executor.shutdown()
        }
    }

    override fun onFailed(failure: Throwable?) {
        try {
            callback.onFailed(failure)
        } finally {
            executor.shutdown()
        }
    }
}
