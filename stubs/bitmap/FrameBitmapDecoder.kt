// Stand-in for Glide's GIF frame bitmap decoder.
package bitmap

import android.graphics.Bitmap
import decode.Decoder

class FrameBitmapDecoder(val bitmapPool: Any?) : Decoder<Any, Bitmap>
