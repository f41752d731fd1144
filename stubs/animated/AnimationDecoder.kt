// Stand-in for Glide's animated image decoder.
package animated

import android.graphics.drawable.Drawable
import decode.Decoder

class AnimationDecoder(val helper: Any?, val kind: Int) : Decoder<Any, Drawable>
