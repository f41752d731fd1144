// Stand-in for Glide's pass-through (unit) decoders.
package bitmap

import decode.Decoder

class PassThroughDecoder<T>(val kind: Int) : Decoder<T, T>
