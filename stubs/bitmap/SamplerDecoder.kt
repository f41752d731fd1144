// Stand-in for Glide's downsampler-based bitmap decoders.
package bitmap

import android.graphics.Bitmap
import decode.Decoder

class SamplerDecoder(val sampler: Sampler, val kind: Int) : Decoder<Any, Bitmap>
