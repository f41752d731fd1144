// Stand-in for Glide's byte buffer GIF decoder.
package gif

import android.content.Context
import decode.Decoder

class BufferGifDecoder(val context: Context, val parsers: List<Any>, val bitmapPool: Any?, val arrayPool: Any?) : Decoder<Any, AnimatedGif>
