// Stand-in for Glide's decoders that adapt another (bitmap drawable wrapper, stream and drawable-to-bitmap adapters).
package bitmap

import android.content.res.Resources
import decode.Decoder

class AdapterDecoder<R>(val kind: Int, val source: Any?, val extra: Any?) : Decoder<Any, R> {
    constructor(resources: Resources, decoder: Any) : this(-1, decoder, resources)
}
