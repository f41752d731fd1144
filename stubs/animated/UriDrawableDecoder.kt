// Stand-in for Glide's uri drawable decoder.
package animated

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import decode.Decoder

class UriDrawableDecoder(val context: Context) : Decoder<Uri, Drawable>
