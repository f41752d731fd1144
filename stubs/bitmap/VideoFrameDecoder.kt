// Stand-in for Glide's video frame decoder and its frame-time option.
package bitmap

import android.graphics.Bitmap
import decode.Decoder

class VideoFrameDecoder(val bitmapPool: Any?, val factory: Any?) : Decoder<Any, Bitmap> {
    companion object { @JvmField val FRAME_TIME = "VideoFrameDecoder.FRAME_TIME" }
}
