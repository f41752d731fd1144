// Stand-in for Glide's ImageDecoder-based bitmap decoders.
package bitmap

import android.graphics.Bitmap
import decode.Decoder

class ImageDecoderAdapter(val kind: Int) : Decoder<Any, Bitmap>
