// Stand-in for Glide's request builder: loads a video frame of the model uri at the FRAME_TIME option, sized to the target.
package com.bumptech.glide

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import bitmap.VideoFrameDecoder
import java.util.concurrent.Executor
import request.BitmapFuture
import request.LoadOptions

class RequestBuilder<T>(val context: Context) {
    var model: Any? = null
    var options = LoadOptions()
    var signature: Any? = null
    fun apply(o: LoadOptions) = apply { options = o }
    fun load(m: Any?) = apply { model = m }
    fun signature(s: Any?) = apply { signature = s }
    @Suppress("UNCHECKED_CAST")
    fun into(target: BitmapFuture<T>, listener: Any?, executor: Executor) = target.also {
        // Ignores the listener and the signature and caches nothing, while Glide notifies the
        // listener and keys its caches by the signature.
        executor.execute {
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(context, model as Uri)
                val time = options.values[VideoFrameDecoder.FRAME_TIME] as Long? ?: -1L
                it.complete(retriever.getScaledFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, it.width, it.height) as T)
            } catch (e: Exception) { it.completeExceptionally(e) }
        }
    }
}
