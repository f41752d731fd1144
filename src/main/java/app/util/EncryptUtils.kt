/*
 * A load reports through onLoaded with the font bytes, or through onFailed with a cause that may
 * be null.
 */
package app.util

import java.nio.ByteBuffer

/** Receives the emoji font once loaded, or why it could not be. */
interface EncryptUtils {
    fun onLoaded(font: ByteBuffer)

    fun onFailed(failure: Throwable?)
}
