/*
 * Loads the provider's font file as bytes on executor and reports the result through the callback.
 * executor must be set before load, which reads it under lock and throws IllegalStateException
 * when it is null. Any failure while opening or reading, including a null stream, goes to
 * onFailed.
 */
package app.font

import android.content.Context
import android.net.Uri
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/** Reads the emoji font from the provider at [authority] on [executor]. */
class FontMetadataLoader(val context: Context, val authority: String) {
    val lock = Any()
    var executor: Executor? = null

    fun load(callback: FontCallback) {
        val executor = synchronized(lock) { checkNotNull(executor) { "No executor" } }
        executor.execute {
            try {
                val uri = Uri.parse("content://$authority/emojicompat-emoji-font")
                val bytes = context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
                callback.onLoaded(ByteBuffer.wrap(bytes))
            } catch (failure: Throwable) {
                callback.onFailed(failure)
            }
        }
    }
}
